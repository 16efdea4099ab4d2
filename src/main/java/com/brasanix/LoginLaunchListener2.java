/*
 * Dialog button handler that records stat 1011 with the current time and then opens
 * KcLoginActivity.
 */
package com.brasanix;

import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.KcApplication;
import com.brasanix.base.SessionData;
import com.brasanix.service.KcLoginActivity;

@SuppressWarnings("javadoc")
final class LoginLaunchListener2 implements DialogInterface.OnClickListener {
    private LoginLaunchListener2() {
    }

    LoginLaunchListener2(byte b) {
        this();
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The time is stored in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        SessionData.recordStat(1011, Long.valueOf(System.currentTimeMillis() / 1000));
        Intent loginIntent = new Intent();
        loginIntent.setClass(KcApplication.getAppContext(), KcLoginActivity.class);
        // NEW_TASK is needed because the start goes through the application context, not an
        // Activity.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KcApplication.getAppContext().startActivity(loginIntent);
    }
}
