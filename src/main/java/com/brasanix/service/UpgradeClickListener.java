package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    UpgradeClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcUpgradeActivity.class);
        activity.startActivity(intent);
    }
}
