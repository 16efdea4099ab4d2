/*
 * Starts the dial settings screen, which is in the view package, from the settings activity. The
 * click needs neither a network nor a login.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.view.KcDialSettingActivity;

final class SettingDialClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    SettingDialClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcDialSettingActivity.class);
        activity.startActivity(intent);
    }
}
