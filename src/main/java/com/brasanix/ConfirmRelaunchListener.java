/*
 * Positive-button handler for the upgrade prompt. It closes the dialog and passes
 * SettingsStore.upgradeUrl to a new ApkUpdater built on the main activity's context.
 */
package com.brasanix;

import android.content.DialogInterface;

import com.brasanix.base.ApkUpdater;
import com.brasanix.base.SettingsStore;

/**
 * 程序升级提示确认对话框事件监听器.
 *
 */
@SuppressWarnings("javadoc")
final class ConfirmRelaunchListener implements DialogInterface.OnClickListener {
    final KC2011 activity;

    /**
     * The byte argument is ignored and only routes to the private constructor.
     */
    ConfirmRelaunchListener(KC2011 mainActivity, byte b) {
        this(mainActivity);
    }

    private ConfirmRelaunchListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Dismisses first, then hands SettingsStore.upgradeUrl to ApkUpdater using the activity's
     * context.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ApkUpdater(this.activity.context).startUpdate(SettingsStore.upgradeUrl);
    }
}
