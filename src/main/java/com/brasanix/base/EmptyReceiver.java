/*
 * Holds a reference to the service but ignores every broadcast it receives.
 */
package com.brasanix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EmptyReceiver extends BroadcastReceiver {
	EmptyReceiver(final KcCoreService service) {
		this.service = service;
	}

	final KcCoreService service;

	public final void onReceive(final Context context, final Intent intent) {

	}
}
