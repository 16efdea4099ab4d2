package com.brasanix.service;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    HelpClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        WapAutoLogin.open(activity.mContext, "file:///android_asset/help.html", "帮助中心", "false");
    }
}
