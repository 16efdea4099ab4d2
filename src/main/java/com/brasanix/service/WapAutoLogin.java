package com.brasanix.service;

import android.content.Context;
import android.content.Intent;

import com.brasanix.KcHtmlActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

import it.sauronsoftware.base64.Base64;

/**
 * WAP 自动登录地址: WAPURI/index.php?autoLogin/index/userId/{kcid}/pwd/{md5(pwd)}/targetUrl/{base64(target)}/key/{md5(kcid+md5(pwd)+base64(target))},
 * 与 RechargeRecordClickListener、CallDialer.openQueryBill 相同.
 */
final class WapAutoLogin {

    private WapAutoLogin() {
    }

    static String buildUrl(Context context, String target) {
        String userId = SettingsStore.getString2(context, "PREFS_ID_OF_KC");
        String pwd = Md5Util.md5(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC"));
        String base64Target = Base64.encode(target, "UTF-8");
        String key = Md5Util.md5(userId + pwd + base64Target);
        return context.getResources().getString(ResourceLookup.getStringRes(context, "WAPURI"))
                + "/index.php?autoLogin/index/userId/" + userId + "/pwd/" + pwd + "/targetUrl/" + base64Target + "/key/" + key;
    }

    static void open(Context context, String url, String title, String flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(context, KcHtmlActivity.class);
        context.startActivity(intent);
    }
}
