package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;
import com.brasanix.base.SettingsStore;

/**
 * 帐号明细: 服务器模板配置给出的地址 (pref account_details), 经 WAP 自动登录打开.
 */
final class AccountDetailsClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    AccountDetailsClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "seach_bill_login_prompt"))) {
                String target = SettingsStore.getString2(activity.mContext, "account_details");
                WapAutoLogin.open(activity.mContext, WapAutoLogin.buildUrl(activity.mContext, target), "帐号明细", "false");
            }
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
