/*
 * Handles service messages: what 0 unregisters the call-log observer and stops the service, and
 * what 1 shows a single toast about sending an SMS to obtain the account.
 */
package com.brasanix.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ServiceHandler extends Handler {
	ServiceHandler(final KcCoreService service) {
		this.service = service;
	}

	final KcCoreService service;

	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			service.resolver.unregisterContentObserver(service.callLogObserver);
			service.stopSelf();
			break;
		case 1:
			// isSyncing is set and never cleared here, so later what 1 messages show nothing.
			if (!service.isSyncing) {
				service.isSyncing = true;
				Toast.makeText(service.appContext,
						"系统将为您发短信领取账号、密码(信息费由运营商按1条短信收取)", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
