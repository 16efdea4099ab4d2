package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.NetUtil;
import com.brasanix.dial.CallDialer;

final class CheckBillListClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    CheckBillListClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "seach_bill_login_prompt"))) {
                AppConstants.recordStat(1073, System.currentTimeMillis() / 1000L);
                CallDialer.openQueryBill(activity.mContext);
            }
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
