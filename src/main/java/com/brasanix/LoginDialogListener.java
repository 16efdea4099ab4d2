/*
 * Dialog button handler that starts KcLoginActivity using the list activity's context. Which
 * button was pressed is ignored, so any button this listener is set on opens the login screen.
 */
package com.brasanix;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.service.KcLoginActivity;

final class LoginDialogListener implements DialogInterface.OnClickListener {
	
	final KcBaseListActivity outerActivity;
	
	private LoginDialogListener(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	LoginDialogListener(KcBaseListActivity activity, byte b) {
		this(activity);
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(outerActivity.mContext, KcLoginActivity.class);
		outerActivity.mContext.startActivity(intent);

	}
}
