package com.vellevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态。
 */
public class NetworkUtil {

	/** 是否有已连接的网络(任意类型) */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/** 当前是否通过 WIFI 连接 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前是否通过移动网络连接 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
