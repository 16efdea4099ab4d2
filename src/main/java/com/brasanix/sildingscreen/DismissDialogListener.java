/*
 * Button listener for the register screen's alert dialog; a click only dismisses the dialog that
 * was clicked.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final KcWelcomeNewRegisterActivity activity;
	
	DismissDialogListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
		activity = kcweclomenowload;
	}

	 public final void onClick(DialogInterface paramDialogInterface, int paramInt)
     {
         paramDialogInterface.dismiss();
     }
}
