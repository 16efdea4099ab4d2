/*
 * Opens the call display screen from settings. It requires a network first and then login with the
 * call-display prompt. Without a network only a toast is shown, and when isLogin returns false no
 * screen is started here.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;

final class SettingCallDisplayClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    SettingCallDisplayClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "call_display_login_prompt"))) {
                Intent intent = new Intent();
                intent.setClass(activity.mContext, KcCallDisplayActivity.class);
                activity.startActivity(intent);
            }
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
