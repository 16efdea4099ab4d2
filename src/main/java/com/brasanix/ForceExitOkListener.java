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
        // All activities are finished only when upgradeMandatory is exactly "force"; any other value
        // just dismisses. upgradeMandatory must be non-null.
        if (SettingsStore.upgradeMandatory.equals("force")) {
            KcApplication.getInstance().finishActivities();
        }
    }
}
