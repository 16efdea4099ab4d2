/*
 * Runnable that asks the check_contacts endpoint for the server's backup state and, when result is
 * "0", stores the server contact count and the last backup and restore times in SettingsStore; it
 * sends no broadcast and only prints failures.
 */
package com.brasanix.base;

import com.brasanix.util.json.JsonResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

final class ContactCheckTask implements Runnable {
	final KcCoreService service;

	private final Hashtable params;

	ContactCheckTask(KcCoreService service, Hashtable params) {
		this.service = service;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			String baseUrl = ApiClient.getInstance(this.service.appContext).getBaseUrl() + "/mobile/check_contacts?" + KcCoreService.buildQueryString(this.params);
			ApiClient.getInstance(this.service.appContext);
			JsonResponse response = ApiClient.getJson(baseUrl, KcCoreService.isWifiConnected(this.service.appContext));
			AppLog.info("KcCoreService", "url=" + baseUrl);
			if ("0".equals(response.getString("result"))) {
				// contactnum must parse as an integer after trimming; otherwise the outer catch
				// fires and neither date is stored.
				SettingsStore.putInt(this.service.appContext, "ContactServerNum",
						Integer.parseInt(response.getString("contactnum").trim()));
				SimpleDateFormat before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ");
				// Each date is parsed in its own try, so a bad lastbackup does not stop lastrenew
				// from being stored; a yyyy-MM-dd HH:mm:ss value is rewritten as year, month and
				// day with a trailing space.
				try {
					Date date = before.parse(ResultHelper.getString(response, "lastbackup"));
					String formatted = format.format(date);
					SettingsStore.putString(this.service.appContext, "ContactBakTime", formatted);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Date date2 = before.parse(ResultHelper.getString(response, "lastrenew"));
					String formatted2 = format.format(date2);
					SettingsStore.putString(this.service.appContext, "ContactRenewBakTime", formatted2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
