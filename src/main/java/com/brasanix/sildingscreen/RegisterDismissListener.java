/*
 * Button handler on the register-failure dialog that only dismisses the activity's progress
 * dialog, leaving the user on the register screen to try again.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;

final class RegisterDismissListener implements DialogInterface.OnClickListener {

	   final KcWelcomeNewRegisterActivity activity;
		
		RegisterDismissListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
			activity = kcweclomenowload;
		}
	   public final void onClick(DialogInterface paramDialogInterface, int paramInt)
       {
		   activity.dismissProgressDialog();
       }
}
