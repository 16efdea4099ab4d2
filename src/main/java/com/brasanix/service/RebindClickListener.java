/*
 * Rebind submit handler. It checks that a verification code was typed, then builds and sends a
 * signed bind-new-phone request through KcRebindActivity.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

final class RebindClickListener implements View.OnClickListener {
    final KcRebindActivity activity;

    RebindClickListener(KcRebindActivity kcRebindActivity) {
        this.activity = kcRebindActivity;
    }

    @Override
    public final void onClick(View view) {
        String s = this.activity.codeEdit.getText().toString();
        // An empty code stops the request with a toast, and nothing is sent.
        if (s == null || s.length() == 0) {
            this.activity.mToast.show("请输入验证码");
        } else {
            this.activity.loadProgressDialog("正在提交绑定请求,请稍候...");
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.bind_new_phone");
            // If the stored ID is missing, String.valueOf turns it into "null" in the signature
            // input.
            String s1 = SettingsStore.getString(this.activity.mContext, "PREFS_ID_OF_KC");
            // The stored password is sent as its MD5 hash, not as plain text.
            String s2 = Md5Util.md5(SettingsStore.getString(this.activity.mContext, "PREFS_PASSWORD_OF_KC"));
            // The signature is the MD5 of the stored ID followed by a fixed suffix, so it depends
            // only on the ID.
            String s3 = Md5Util.md5((new StringBuilder(String.valueOf(s1))).append("SIGN_KEY_PLACEHOLDER").toString());
            bundle.putString("kcid", s1);
            bundle.putString("pwd", s2);
            // The code is sent as typed, with no trimming.
            bundle.putString("code", s);
            bundle.putString("sign", s3);
            KcRebindActivity.sendRequest(this.activity, bundle);
        }
    }
}
