/*
 * Cancel handler for the upgrade prompt. When the dialog is cancelled and
 * SettingsStore.upgradeMandatory equals "force", KcApplication.finishActivities() is called; for
 * any other value nothing happens.
 */
package com.brasanix;

import android.content.DialogInterface;

import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

@SuppressWarnings("javadoc")
final class ForceExitCancelListener implements DialogInterface.OnCancelListener {
    final KC2011 activity;

    ForceExitCancelListener(KC2011 mainActivity, byte b) {
        this(mainActivity);
    }

    private ForceExitCancelListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onCancel(DialogInterface dialog) {
        // equals is called on the setting itself, so upgradeMandatory must be non-null.
        if (SettingsStore.upgradeMandatory.equals("force")) {
            KcApplication.getInstance().finishActivities();
        }
    }
}
