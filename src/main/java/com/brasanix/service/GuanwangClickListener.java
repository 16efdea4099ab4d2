package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;

/**
 * 官网: WAP 自动登录到 index.php (同 AppUtil 模块 "406").
 */
final class GuanwangClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    GuanwangClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            String title = activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "product")) + "官网";
            WapAutoLogin.open(activity.mContext, WapAutoLogin.buildUrl(activity.mContext, "index.php"), title, "false");
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
