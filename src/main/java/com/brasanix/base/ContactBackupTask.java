/*
 * Runnable that uploads the device's contacts as a vCard to the backup_contacts endpoint on a
 * background-priority thread. It exports and URL-encodes the vCard, appends it to the query string
 * built from params, and posts the UTF-8 bytes; the broadcast in the finally block is always sent,
 * carrying the server's JSON text or, if no reply was parsed, the default result string.
 */
package com.brasanix.base;

import android.content.Intent;
import android.net.Proxy;
import android.os.Process;

import com.brasanix.base.model.VCardUtil;
import com.brasanix.util.json.JsonResponse;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

final class ContactBackupTask implements Runnable {
	final KcCoreService service;

	private final Hashtable params;

	ContactBackupTask(KcCoreService service, Hashtable params) {
		this.service = service;
		this.params = params;
	}

	@Override
	public final void run() {
		String message = "";
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		VCardUtil.getInstance();
		String vcard = URLEncoder.encode(VCardUtil.exportVCard(this.service.appContext));
		// This fallback stays as the message when the post or the JSON parsing throws before
		// message is overwritten.
		message = SettingsStore.getString(this.service.appContext, "DfineDefaultResult");
		try {
			String baseUrl = ApiClient.getInstance(this.service.appContext).getBaseUrl() + "/mobile/backup_contacts";
			String queryString = KcCoreService.buildQueryString(this.params);
			AppLog.info("KcCoreService", "URL123=" + baseUrl);
			byte[] postData = new StringBuilder(String.valueOf(queryString)).append("&vcard=").append(vcard).toString().getBytes("utf-8");
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			HttpPoster poster = new HttpPoster(baseUrl);
			poster.setProxyHost(proxyHost);
			poster.setProxyPort(proxyPort);
			// On Wi-Fi the system proxy is cleared again (host null, port -1), so only posts over
			// other networks go through the default proxy.
			if (KcCoreService.isWifiConnected(this.service.appContext)) {
				poster.setProxyHost(null);
				poster.setProxyPort(-1);
			}
			String raw = poster.post(postData);
			JsonResponse resp = new JsonResponse(raw);
			message = resp.toString();
			if (resp.getString("result").equals("0")) {
				Date now = new Date(System.currentTimeMillis());
				// A missing type entry throws NullPointerException here; the catch swallows it
				// after message already holds the reply, so the timestamps are skipped but the
				// broadcast still goes out.
				if (((String) this.params.get("type")).equals("mjson")) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ");
					SettingsStore.putString(this.service.appContext, "ContactBakTime", format.format(now));
				} else {
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 ");
					SettingsStore.putString(this.service.appContext, "ContactAutoBakTime", format2.format(now));
				}
				SettingsStore.putInt(this.service.appContext, "ContactServerNum",
						SettingsStore.getInt(this.service.appContext, "ContactLocalNum"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Intent localIntent = new Intent();
			localIntent.setAction("com.kc.logic.backup_conacts");
			localIntent.putExtra("msg", message);
			service.sendBroadcast(localIntent);
		}
	}
}
