/*
 * Button handler on the register-failure dialog that gives up on registering: it opens KC2011 and
 * finishes the register screen. Exceptions are printed rather than thrown, so a failed start skips
 * finish and leaves the register screen open.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.KC2011;

final class RegisterFailOkListener implements DialogInterface.OnClickListener {

	   final KcWelcomeNewRegisterActivity activity;
		
		RegisterFailOkListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
			activity = kcweclomenowload;
		}
	   public final void onClick(DialogInterface paramDialogInterface, int paramInt)
       {
           try
           {
               Intent intent = new Intent();
               intent.setClass(activity.mContext, KC2011.class);
               activity.startActivity(intent);
               activity.finish();
           }
           catch (Exception localException)
           {
               localException.printStackTrace();
           }

       }
}
