/*
 * Closes the dialog activity, then sends a broadcast with a fixed action so that receivers
 * registered for that action can react to the confirmation.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class KcDialogBroadcastListener implements
OnClickListener {
	final KcDialogActivity activity;
	KcDialogBroadcastListener(KcDialogActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (final View v) {
		activity.finish();
		activity.sendBroadcast(new Intent("com.yksd.show.edittext_setnull"));
	}
}
