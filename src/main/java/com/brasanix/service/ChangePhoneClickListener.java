/*
 * Checks the new phone number and password typed into the rebind screen, then builds a
 * change-phone request bundle and hands it to the rebind activity to send. The password goes out
 * as an MD5 digest, and the signature is the MD5 of the stored account id followed by a fixed
 * suffix.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

final class ChangePhoneClickListener implements View.OnClickListener {

    final KcRebindActivity activity;
    boolean enabled;

    public ChangePhoneClickListener(KcRebindActivity kcrebindactivity, boolean flag) {
        activity = kcrebindactivity;
        enabled = true;
        enabled = flag;
    }

    @Override
    public final void onClick(View view) {
        // Spaces are stripped before the check, so "138 0000" is both checked and sent as
        // "1380000". Fewer than 5 characters left shows a prompt and sends nothing.
        activity.newPhone = activity.phoneEdit.getText().toString().replaceAll(" ", "");
        String s = activity.pwdEdit.getText().toString();
        if (activity.newPhone == null || activity.newPhone.length() < 5) {
            activity.mToast.show("请输入新手机号");
        } else if (s == null || s.length() <= 0) {
            activity.mToast.show("请输入密码!");
        } else {
            activity.loadProgressDialog("\u6B63\u5728\u63D0\u4EA4\u83B7\u53D6\u8BF7\u6C42,\u8BF7\u7A0D\u5019...");
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.change_phone");
            String s1 = SettingsStore.getString2(activity.mContext, "PREFS_ID_OF_KC");
            String s2 = Md5Util.md5(s);
            String s3 = Md5Util.md5((new StringBuilder(String.valueOf(s1))).append("SIGN_SALT_PLACEHOLDER").toString());
            bundle.putString("kcid", s1);
            bundle.putString("pwd", s2);
            bundle.putString("new_phone", activity.newPhone);
            bundle.putString("sign", s3);
            KcRebindActivity.requestChangePhone(activity, bundle);
        }
    }
}
