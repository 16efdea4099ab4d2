/*
 * Go-login button handler for the register screen's success dialogs, shown both for server prompt
 * text and for the old-user message. It opens KC2011 and finishes the register screen, printing
 * any exception instead of letting it propagate.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.KC2011;

final class RegisterSuccessOkListener implements DialogInterface.OnClickListener {

	   final KcWelcomeNewRegisterActivity activity;
		
		RegisterSuccessOkListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
			activity = kcweclomenowload;
		}
	   public final void onClick(DialogInterface paramDialogInterface, int paramInt)
       {
           try
           {
               Intent localIntent = new Intent();
               localIntent.setClass(activity.mContext, KC2011.class);
               activity.startActivity(localIntent);
               activity.finish();
           }
           catch (Exception localException)
           {
               localException.printStackTrace();
           }
       }
}
