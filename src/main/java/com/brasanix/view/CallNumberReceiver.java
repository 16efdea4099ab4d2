/*
 * Receives a number by broadcast, reopens the dialpad and puts that number into the input field
 * with the cursor at its end.
 */
package com.brasanix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class CallNumberReceiver extends BroadcastReceiver {
	
	 private final KcDialActivity activity;

	CallNumberReceiver(final KcDialActivity activity){
	      this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		KcDialActivity.dialpadLayout.setVisibility(View.VISIBLE);
		final String callNumber = intent.getStringExtra("callNumber");
		activity.phoneNumberView.setText(callNumber);
		activity.phoneNumberView.requestFocus();
		// Placing the cursor after the last digit lets later key presses append to the received
		// number.
		activity.phoneNumberView.setSelection(callNumber.length());

	}

}
