package com.vellevo.http;

import android.content.Context;

/**
 * 网络状态检查和简单的 GET 请求。
 */
public class Helper {

	/** 是否有可用的网络连接 */
	public static boolean checkConnection(Context context) {
		return IOUtils.hasInternet(context);
	}

	/** GET 请求, 返回应答正文; 失败时抛出异常 */
	public static String getStringFromUrl(String url) throws Exception {
		return httpclient.requestByGet(url, 8);
	}
}
