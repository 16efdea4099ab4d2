/* Stand-in for the Baidu location SDK (not served by any registry): a device location
 * service. It has no positioning of its own: it delivers a fix only when a setting gives one,
 * either the public static field LocationClient.fix or the system property "baidu.location"
 * = "lat,lon[,province,city,district,address]". Then start() and requestLocation() hand a copy
 * of that fix to every registered listener, on the main thread, once per call. Without a setting
 * nothing is delivered. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The fix this device reports; null = no fix (then "baidu.location" is read). */
	public static volatile BDLocation fix = null;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public static BDLocation currentFix() {
		BDLocation f = fix;
		if (f == null) {
			f = BDLocation.parse(System.getProperty("baidu.location"));
		}
		return f;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** Asks for one fix; 0 = request accepted, 1 = client not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		// like the SDK, the answer comes later, so listeners registered right after start() get it too
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation f = currentFix();
				if (f == null || !started) {
					return;
				}
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(f.copy());
				}
			}
		});
	}
}
