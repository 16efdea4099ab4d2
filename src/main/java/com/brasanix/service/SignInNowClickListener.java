package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

/**
 * 立即签到: 提交 com.kc.logic.sign_in (/mobile/sign_in) 请求.
 */
final class SignInNowClickListener implements View.OnClickListener {

    final KcSigninFirstActivity activity;

    SignInNowClickListener(KcSigninFirstActivity kcsigninfirstactivity) {
        activity = kcsigninfirstactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadProgressDialog("正在签到,请稍候...");
        String uid = SettingsStore.getString2(activity.mContext, "PREFS_ID_OF_KC");
        String pwd = Md5Util.md5(SettingsStore.getString2(activity.mContext, "PREFS_PASSWORD_OF_KC"));
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.sign_in");
        bundle.putString("uid", uid);
        bundle.putString("pwd", pwd);
        bundle.putString("sign", Md5Util.md5(uid + pwd + SettingsStore.getString2(activity.mContext, "DfineKey")));
        activity.requestSignIn(bundle);
    }
}
