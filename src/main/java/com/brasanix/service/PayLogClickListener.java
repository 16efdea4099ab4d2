package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;
import com.brasanix.base.SettingsStore;

/**
 * 缴费记录: 服务器模板配置给出的地址 (pref pay_log), 经 WAP 自动登录打开.
 */
final class PayLogClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    PayLogClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "seach_bill_login_prompt"))) {
                String target = SettingsStore.getString2(activity.mContext, "pay_log");
                WapAutoLogin.open(activity.mContext, WapAutoLogin.buildUrl(activity.mContext, target), "缴费记录", "false");
            }
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
