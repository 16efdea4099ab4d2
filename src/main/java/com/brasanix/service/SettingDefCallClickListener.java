/*
 * Starts the default-call screen from the settings activity's context. Unlike the neighbouring
 * settings listeners, it makes no network or login check.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class SettingDefCallClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    SettingDefCallClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcDefCallActivity.class);
        activity.startActivity(intent);
    }
}
