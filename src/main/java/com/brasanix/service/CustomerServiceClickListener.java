package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class CustomerServiceClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    CustomerServiceClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcCustomerServiceActivity.class);
        activity.startActivity(intent);
    }
}
