package com.brasanix.service;

import android.view.View;

final class CostInfoClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    CostInfoClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        WapAutoLogin.open(activity.mContext, "file:///android_asset/price.html", "资费说明", "true");
    }
}
