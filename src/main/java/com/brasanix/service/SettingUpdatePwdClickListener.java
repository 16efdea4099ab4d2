package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.ResourceLookup;

/**
 * 设置页 "修改密码" 行 (登录后才可进入). 修改密码页自己的提交按钮是 UpdatePwdClickListener.
 */
final class SettingUpdatePwdClickListener implements View.OnClickListener {

    final KcSettingActivity activity;

    SettingUpdatePwdClickListener(KcSettingActivity kcsettingactivity) {
        activity = kcsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "update_pwd_login_prompt"))) {
            Intent intent = new Intent();
            intent.setClass(activity.mContext, KcUpdatePwdActivity.class);
            activity.startActivity(intent);
        }
    }
}
