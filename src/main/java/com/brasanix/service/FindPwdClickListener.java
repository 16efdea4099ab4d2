package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class FindPwdClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    FindPwdClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcFindPwdActivity.class);
        activity.startActivity(intent);
    }
}
