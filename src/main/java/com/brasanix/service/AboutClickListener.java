package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    AboutClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcAboutActivity.class);
        activity.startActivity(intent);
    }
}
