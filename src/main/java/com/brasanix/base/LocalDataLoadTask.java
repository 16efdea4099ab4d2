/*
 * Runnable that requests the number-lookup data from the configured URL when the file is missing,
 * then fills contact location names, refreshes the contact list and logs the elapsed milliseconds.
 */
package com.brasanix.base;

import android.content.Context;

import java.io.File;

final class LocalDataLoadTask implements Runnable {
	private final Context context;

	LocalDataLoadTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		long startTime = System.currentTimeMillis();
		// dataDirectory is joined by plain concatenation, so it must end with a path separator.
		File phoneNumberFile = new File(KcCoreService.dataDirectory + "PhoneNumberQuery.dat");
		if (!phoneNumberFile.exists()) {
			String url = SettingsStore.getString(this.context, "DfinePhoneNumberUrl");
			boolean isWifi = KcCoreService.isWifiConnected(this.context);
			Context context = this.context;
			KcCoreService.downloadPhoneQueryData(url, isWifi);
		}
		KcCoreService.fillLocalNames(this.context);
		KcCoreService.refreshContactList(this.context);
		AppLog.info("KcCoreService", "--LoadLocalDate--" + (System.currentTimeMillis() - startTime));
	}
}
