/* Stand-in for org.linphone.LinphoneManager (linphone VoIP library, not served by any registry).
 * Only the members the app calls: it registers the activity (when it is a SensorEventListener) for
 * the proximity sensor during a call and unregisters it again. */
package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class LinphoneManager {

	private LinphoneManager() {
	}

	public static void startProximitySensorForActivity(Activity activity) {
		if (!(activity instanceof SensorEventListener)) {
			return;
		}
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximity != null) {
			sm.registerListener((SensorEventListener) activity, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public static void stopProximitySensorForActivity(Activity activity) {
		if (!(activity instanceof SensorEventListener)) {
			return;
		}
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener((SensorEventListener) activity);
		}
	}
}
