package com.brasanix.base;

import android.content.Intent;
import android.net.Proxy;

import com.brasanix.util.json.JsonResponse;

import java.util.Hashtable;

/**
 * 把界面发给 KcCoreService 的请求转发到服务器: POST <服务器地址><path>, 表单内容为参数表
 * (值按调用方给出的原样发送, 需要编码的参数由调用方先编码). 服务器返回的 JSON 原样以
 * 广播 action + extra "msg" 发回界面; 请求失败或返回的不是 JSON 时发回 DfineDefaultResult.
 */
final class UrlRequestThread extends Thread {
	private final KcCoreService service;
	private final Hashtable params;
	private final String path;
	private final String action;

	UrlRequestThread(KcCoreService service, Hashtable params, String path, String action) {
		this.service = service;
		this.params = params;
		this.path = path;
		this.action = action;
	}

	@Override
	public final void run() {
		String msg = null;
		try {
			String url = ApiClient.getInstance(service.appContext).getServerUrl() + path;
			String query = KcCoreService.buildQueryString(params);
			AppLog.info("KcCoreService", "request " + action + ": " + url + "?" + query);
			HttpPoster poster = new HttpPoster(url);
			if (!KcCoreService.isWifiConnected(service.appContext)) {
				poster.setProxyHost(Proxy.getDefaultHost());
				poster.setProxyPort(Proxy.getDefaultPort());
			}
			String reply = poster.post(query.getBytes("utf-8"));
			AppLog.info("KcCoreService", "reply " + action + ": " + reply);
			// 只转发合法的 JSON, 界面都按 JSON 解析 msg
			msg = new JsonResponse(reply.trim()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (msg == null) {
			msg = SettingsStore.getString2(service.appContext, "DfineDefaultResult");
		}
		Intent intent = new Intent(action);
		// 回复可能含账号信息, 只发给本应用
		intent.setPackage(service.getPackageName());
		intent.putExtra("msg", msg);
		service.sendBroadcast(intent);
	}
}
