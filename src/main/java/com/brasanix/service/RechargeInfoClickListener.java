package com.brasanix.service;

import android.view.View;

final class RechargeInfoClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    RechargeInfoClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        WapAutoLogin.open(activity.mContext, "file:///android_asset/recharge.html", "充值说明", "true");
    }
}
