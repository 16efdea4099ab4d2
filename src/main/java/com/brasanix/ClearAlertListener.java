/*
 * Confirm handler for AlertReceiver's announcement dialog: it marks the alert as cleared and
 * blanks the shared prompt text, so later broadcasts show an empty message until something sets it
 * again.
 */
package com.brasanix;

import android.content.DialogInterface;

import com.brasanix.base.AppConstants;
import com.brasanix.base.SettingsStore;

/**
 * 关闭公告事件监听器.
 *
 */
final class ClearAlertListener implements DialogInterface.OnClickListener {
    final KC2011 activity;

    /**
     * The byte argument is ignored and only routes to the private constructor.
     */
    ClearAlertListener(KC2011 mainActivity, byte b) {
        this(mainActivity);
    }

    private ClearAlertListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Sets alertCleared and empties AppConstants.promptText, the announcement text that
     * AlertReceiver displays.
     */
    public final void onClick(DialogInterface dialog, int which) {
        SettingsStore.alertCleared = true;
        AppConstants.promptText = "";
    }
}
