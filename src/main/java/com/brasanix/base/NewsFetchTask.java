package com.brasanix.base;

import android.content.Intent;

import com.brasanix.util.json.JsonResponse;

import java.util.Hashtable;

/**
 * 取新闻/广告内容: GET <服务器>/mobile/get_news?参数, 回复以广播 com.kc.getnews (extra "msg") 发出.
 */
final class NewsFetchTask implements Runnable {
	final KcCoreService service;
	private final Hashtable params;

	NewsFetchTask(KcCoreService service, Hashtable params) {
		this.service = service;
		this.params = params;
	}

	@Override
	public final void run() {
		String msg = SettingsStore.getString2(service.appContext, "DfineDefaultResult");
		try {
			String url = ApiClient.getInstance(service.appContext).getServerUrl() + "/mobile/get_news?"
					+ KcCoreService.buildQueryString(params);
			JsonResponse reply = ApiClient.getJson(url, KcCoreService.isWifiConnected(service.appContext));
			if (reply != null) {
				msg = reply.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.kc.getnews");
		intent.setPackage(service.getPackageName());
		intent.putExtra("msg", msg);
		service.sendBroadcast(intent);
	}
}
