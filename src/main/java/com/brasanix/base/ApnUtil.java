/*
 * Holds the telephony content URIs for the APN table and the preferred APN, plus a broadcast
 * receiver that watches connectivity changes. When the mobile network reports the APN name
 * "cmwap", the receiver unregisters the ApnUtil's stored receiver and clears that reference so it
 * stops listening.
 */
package com.brasanix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * APN 设置工具
 */
public final class ApnUtil {

    private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");// 获取到apn
    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");// 推荐的apn
    int currentApnId = -1;
    /**
     * Reference that onReceive unregisters and sets to null once cmwap is reached; the null check
     * there keeps it from being unregistered twice.
     */
    NetworkChangeReceiver receiver;

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        ApnUtil apnUtil;

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("....NetworkChangeReceiver  ." + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                ConnectivityManager connMgr = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only the mobile network is read; getExtraInfo gives its APN name, and a missing
                // mobile network yields null, which never matches.
                NetworkInfo netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                String apn = netInfo != null ? netInfo.getExtraInfo() : null;
                System.out.println("receiver   apn==" + apn);
                if ("cmwap".equals(apn) && apnUtil.receiver != null) {
                    System.out.println("............success............");
                    context.unregisterReceiver(apnUtil.receiver);
                    apnUtil.receiver = null;
                }
            }
        }

    }
}
