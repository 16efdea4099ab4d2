package com.vellevo.http;

import android.util.Log;

/**
 * 简单的 GET 请求, 返回应答正文; 失败时返回 ""(调用者按 JSON 解析并捕获 JSONException)。
 */
public class HttpGetConnection {

	public static String getConnectUrl(String url) {
		try {
			return httpclient.requestByGet(url, 8);
		} catch (Exception e) {
			Log.e("HttpGetConnection", "GET " + url + " failed: " + e);
			return "";
		}
	}
}
