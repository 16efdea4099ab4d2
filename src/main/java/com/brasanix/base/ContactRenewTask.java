/*
 * Runnable that downloads the contacts saved on the server from renew_contacts, writes them back
 * to the device through ContactRestorer, and always broadcasts com.kc.logic.renew_contacts with a
 * message. The message is the default result string when the request throws or returns null, the
 * server's reply when result is not "0", and a success text or a -99 failure text otherwise.
 */
package com.brasanix.base;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.model.ContactRestorer;
import com.brasanix.base.model.VCardUtil;
import com.brasanix.util.json.JsonResponse;

import java.util.ArrayList;
import java.util.Hashtable;

final class ContactRenewTask implements Runnable {
	final KcCoreService service;

	private final Hashtable params;

	ContactRenewTask(KcCoreService service, Hashtable params) {
		this.service = service;
		this.params = params;
	}

	@Override
	public final void run() {
		boolean success = false;
		String message = "";
		message = SettingsStore.getString(this.service.appContext, "DfineDefaultResult");
		try {
			String baseUrl = ApiClient.getInstance(this.service.appContext).getBaseUrl() + "/mobile/renew_contacts?" + KcCoreService.buildQueryString(this.params);
			AppLog.info("KcCoreService", "URL=" + baseUrl);
			ApiClient.getInstance(this.service.appContext);
			JsonResponse response = ApiClient.getJson(baseUrl, KcCoreService.isWifiConnected(this.service.appContext));
			if (response != null) {
				if (response.getString("result").equals("0")) {
					VCardUtil.getInstance();
					Context context = this.service.appContext;
					if (response != null) {
						ArrayList contacts = VCardUtil.parseContacts(response);
						// A null or empty parse counts as failure, so a server backup with no
						// contacts reports -99 and nothing is written.
						if (contacts != null && contacts.size() != 0) {
							ContactRestorer.restore(context, contacts);
							success = true;
						}
					}
					if (success) {
						message = "{\"result\":0,\"reason\":\"通讯录恢复成功！\"}";
					} else {
						message = "{\"result\":-99,\"reason\":\"通讯录恢复失败！\"}";
					}
				} else {
					message = response.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Intent localIntent = new Intent();
			localIntent.setAction("com.kc.logic.renew_contacts");
			localIntent.putExtra("msg", message);
			service.sendBroadcast(localIntent);
		}
	}
}
