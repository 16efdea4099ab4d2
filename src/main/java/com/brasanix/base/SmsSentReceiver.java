/*
 * Handles SMS-sent result broadcasts meant for this app's package and updates the service's send
 * state from the result code.
 */
package com.brasanix.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SmsSentReceiver extends BroadcastReceiver {
	SmsSentReceiver(final KcCoreService service) {
		this.service = service;
	}

	final KcCoreService service;

	public final void onReceive(final Context context, final Intent intent) {
		Bundle bnd = intent.getExtras();
		if (bnd != null) {
			String packName = bnd.getString("packname");
			// Broadcasts with no "packname" extra, or one naming another package, are ignored.
			if (packName != null) {
				if (packName.equals(service.appContext.getPackageName())) {
					// Set before the result is checked, then reset to false for any code other
					// than RESULT_OK.
					service.threadStarted = true;
					AppLog.info("KcCoreService", "短信发送---->" + getResultCode());
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// A successful send records its time in milliseconds.
						service.tickCount = System.currentTimeMillis();
						AppLog.info("KcCoreService", "====== were successfully sent.========");
						break;
					default:
						AppLog.info("KcCoreService", "====== were send failed.========");
						service.threadStarted = false;
						break;
					}

				}
			}
		}
	}
}
