/*
 * Opens the phone rebind screen from settings, checking the network first and then login with the
 * bind-phone prompt. Without a network a toast is shown and nothing starts; when isLogin returns
 * false nothing starts here.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.NetUtil;

final class SettingRebindClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    SettingRebindClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "bind_phone_login_prompt"))) {
                Intent intent = new Intent();
                intent.setClass(activity.mContext, KcRebindActivity.class);
                activity.startActivity(intent);
            }
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
