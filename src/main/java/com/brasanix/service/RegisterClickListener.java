/*
 * Checks the phone number entered on the register screen and submits a registration request bundle
 * through the activity.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.AppConfig;
import com.brasanix.base.Md5Util;

final class RegisterClickListener implements View.OnClickListener {

    final KcRegisterActivity activity;

    RegisterClickListener(KcRegisterActivity kcregisteractivity) {
        activity = kcregisteractivity;
    }

    @Override
    public final void onClick(View view) {
        // Spaces are removed before the check. Fewer than 5 characters left shows a prompt and
        // sends nothing.
        String s = activity.accountInput.getText().toString().replaceAll(" ", "");
        if (s == null || s.length() < 5) {
            activity.mToast.show("请输入新手机号");
        } else {
            activity.loadProgressDialog("\u6B63\u5728\u63D0\u4EA4\u6CE8\u518C\u8BF7\u6C42,\u8BF7\u7A0D\u5019...");
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.register");
            bundle.putString("phone", s);
            // The invite field carries AppConfig.versionCode.
            bundle.putString("invite", AppConfig.versionCode);
            // The signature is the MD5 of the phone number followed by the same fixed suffix the
            // change-phone request uses.
            String s1 = Md5Util.md5((new StringBuilder(String.valueOf(s))).append("SIGN_SALT_PLACEHOLDER").toString());
            bundle.putString("sign", s1);
            activity.submitRegister(bundle);
        }
    }
}
