/*
 * Cancel handler for the register screen's success dialog, paired with RegisterSuccessOkListener.
 * Cancelling opens KC2011 and finishes the register screen. An exception during the switch is
 * printed and swallowed, leaving the user on the current screen.
 */
package com.brasanix.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.KC2011;

final class RegisterCancelListener implements DialogInterface.OnCancelListener {

    final KcWelcomeNewRegisterActivity activity;

    RegisterCancelListener(KcWelcomeNewRegisterActivity kcweclomenowload) {
        activity = kcweclomenowload;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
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
