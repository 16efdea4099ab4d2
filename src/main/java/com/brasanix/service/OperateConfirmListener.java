/*
 * Confirm handler for the call-display operations. It maps the action string to a progress
 * message, shows it, and asks the activity to send the operation.
 */
package com.brasanix.service;

import android.content.DialogInterface;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;

final class OperateConfirmListener implements DialogInterface.OnClickListener {
    private String action = "";
    final KcCallDisplayActivity activity;

    public OperateConfirmListener(KcCallDisplayActivity kcCallDisplayActivity, String s) {
        this.activity = kcCallDisplayActivity;
        this.action = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = "";
        // The literal is compared first, so a null action matches no branch.
        if ("open".equals(this.action)) {
            // Only "open" records a start time, kept on the activity, and stat 1083 is stamped in
            // seconds.
            this.activity.openStartTime = System.currentTimeMillis();
            AppConstants.recordStat(1083, this.activity.openStartTime / 1000L);
            s = this.activity.getString(ResourceLookup.getStringRes(this.activity.mContext, "turnning_on_msg"));
        } else if ("cancel".equals(this.action)) {
            s = this.activity.getString(ResourceLookup.getStringRes(this.activity.mContext, "diable_xufei"));
        } else if ("stop".equals(this.action)) {
            s = this.activity.getString(ResourceLookup.getStringRes(this.activity.mContext, "turnning_off_msg"));
        }
        this.activity.loadProgressDialog(s);
        this.activity.sendOperation(this.action);
    }
}
