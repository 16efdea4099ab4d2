/*
 * When the backup control is clicked, asks the activity to confirm login with a backup-specific
 * prompt, and only if that check passes posts message 3 to the activity's base handler.
 */
package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;

final class BackupContactClickListener implements View.OnClickListener {

    final KcBakContactActivity activity;

    BackupContactClickListener(KcBakContactActivity kcbakcontactactivity) {
        activity = kcbakcontactactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "bakup_login_prompt"))) {
            activity.mBaseHandler.sendEmptyMessage(3);
        }
    }
}
