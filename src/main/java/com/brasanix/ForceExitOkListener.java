package com.brasanix;

import android.content.DialogInterface;

import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

@SuppressWarnings("javadoc")
final class ForceExitOkListener implements DialogInterface.OnClickListener {
    final KC2011 activity;

    ForceExitOkListener(KC2011 mainActivity, byte b) {
        this(mainActivity);
    }

    private ForceExitOkListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // All activities are finished only when cachedTextL is exactly "force"; any other value
        // just dismisses. cachedTextL must be non-null.
        if (SettingsStore.cachedTextL.equals("force")) {
            KcApplication.getInstance().finishActivities();
        }
    }
}
