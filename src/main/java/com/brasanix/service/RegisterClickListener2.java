package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class RegisterClickListener2 implements View.OnClickListener {

    final KcSettingActivity activity;

    RegisterClickListener2(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcRegisterActivity.class);
        activity.startActivity(intent);
    }
}
