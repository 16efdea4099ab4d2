/*
 * Find-password submit handler. It checks the typed phone number and sends a signed find-password
 * request through the activity.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.base.Md5Util;

final class SubmitFindPwdClickListener implements View.OnClickListener {
    final KcFindPwdActivity activity;

    SubmitFindPwdClickListener(KcFindPwdActivity kcFindPwdActivity) {
        this.activity = kcFindPwdActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only plain spaces are removed before the length check.
        String s = this.activity.accountEdit.getText().toString().replaceAll(" ", "");
        // The number must have at least 5 characters after spaces are removed; for example "138
        // 00" becomes "13800", which passes.
        if (s != null && s.length() >= 5) {
            this.activity.loadProgressDialog("正在提交取回密码请求,请稍候...");
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.findpassword");
            // The signature is the MD5 of the phone number followed by a fixed suffix.
            String s1 = Md5Util.md5((new StringBuilder(String.valueOf(s))).append("SIGN_KEY_PLACEHOLDER").toString());
            bundle.putString("phone", s);
            bundle.putString("sign", s1);
            this.activity.findPassword(bundle);
        } else {
            this.activity.mToast.show("请输入正确的手机号");
        }
    }
}
