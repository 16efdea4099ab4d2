/*
 * Empties the dial input field whenever its broadcast arrives; the field's text watcher then
 * restores the call-log view and clears the search results.
 */
package com.brasanix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClearNumberReceiver extends BroadcastReceiver {
	
	private final KcDialActivity activity;

	ClearNumberReceiver(final KcDialActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		activity.phoneNumberView.setText("");
	}

}
