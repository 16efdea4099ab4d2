/*
 * Receives a broadcast for the main KC2011 activity and opens a confirm dialog titled by the
 * "lb_alter" string resource, with ClearAlertListener as its confirm handler.
 */
package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.AppConstants;

/**
 * 处理公告通知的广播接收器.
 *
 */
@SuppressWarnings("javadoc")
final class AlertReceiver extends BroadcastReceiver {
    /**
     * The activity supplies the dialog helper, resources and context; it is set once in the
     * constructor.
     */
    final KC2011 activity;

    AlertReceiver(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Shows AppConstants.promptText under the alert title. Confirming runs ClearAlertListener,
     * which empties that text.
     */
    public final void onReceive(Context context, Intent intent) {
        // The byte 0 only selects ClearAlertListener's package-visible constructor.
        this.activity.showConfirmDialog(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "lb_alter")), AppConstants.promptText, new ClearAlertListener(this.activity, (byte) 0));
    }
}
