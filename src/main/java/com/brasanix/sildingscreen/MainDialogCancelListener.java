/*
 * Cancel handler for the main screen's registration-success dialog. Cancelling opens KC2011 and
 * finishes the main screen, as MainDialogOkListener does for the button. Any exception is printed.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.KC2011;

final class MainDialogCancelListener implements DialogInterface.OnCancelListener {

	final KcWelcomeNewMainActivity activity;
	
	MainDialogCancelListener(KcWelcomeNewMainActivity kcweclomenowmain) {
		activity = kcweclomenowmain;
	}
	public final void onCancel(DialogInterface paramDialogInterface) {
		try {
			Intent localIntent = new Intent();
			localIntent.setClass(activity.mContext,
					KC2011.class);
			activity.startActivity(localIntent);
			activity.finish();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
