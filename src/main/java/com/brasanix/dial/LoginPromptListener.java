/*
 * Dialog button listener that opens the login screen, used by CallDialer when a call is attempted
 * while logged out.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.service.KcLoginActivity;

// 跳转到登录界面
final class LoginPromptListener implements DialogInterface.OnClickListener {
    private final Context context;

    LoginPromptListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is not dismissed here; only the login activity is started.
        final Intent intent0 = new Intent(context, KcLoginActivity.class);
        context.startActivity(intent0);
    }
}
