/*
 * Opens the recharge-record web page in the in-app HTML screen, logging in automatically through a
 * URL built from the stored user id and password. Without a network it only shows a toast.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.KcHtmlActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.Md5Util;
import com.brasanix.base.NetUtil;
import com.brasanix.base.SettingsStore;

import it.sauronsoftware.base64.Base64;

final class RechargeRecordClickListener implements View.OnClickListener {

    final KcSearchBalanceActivity activity;

    RechargeRecordClickListener(KcSearchBalanceActivity kcsearchbalanceactivity) {
        activity = kcsearchbalanceactivity;
    }

    @Override
    public final void onClick(View view) {
        if (NetUtil.isNetworkAvailable(activity.mContext)) {
            Intent intent = new Intent();
            String userId = SettingsStore.getString2(activity.mContext, "PREFS_ID_OF_KC");
            String pwd = SettingsStore.getString2(activity.mContext, "PREFS_PASSWORD_OF_KC");
            String targetUrl = "index.php?paylog";
            // The target path is Base64-encoded from its UTF-8 bytes before it is placed in the
            // URL.
            String base64Target = new String(Base64.encode(targetUrl, "UTF-8"));
            // The key is the MD5 of the user id, the MD5 of the password and the encoded target,
            // concatenated in that order.
            String key = Md5Util.md5(userId + Md5Util.md5(pwd) + base64Target);
            // The URL places the user id, the password's MD5, the encoded target and the key as
            // path segments after the WAPURI string resource.
            String url = activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "WAPURI")) + "/index.php?autoLogin/index/userId/" + userId + "/pwd/"
                    + Md5Util.md5(pwd) + "/targetUrl/" + base64Target + "/key/" + key;

            intent.putExtra("flag", "false");
            intent.putExtra("url", url);
            intent.putExtra("title", "充值记录");
            intent.setClass(activity.mContext, KcHtmlActivity.class);
            activity.startActivity(intent);
        } else {
            activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
        }
    }
}
