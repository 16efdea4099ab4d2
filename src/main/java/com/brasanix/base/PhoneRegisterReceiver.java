package com.brasanix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 收到本机号码 (action com.kc_sangcall_phone_number_register, extra "phone", 可带 "packname")
 * 后, 用该号码在后台注册 (KcCoreService.runJobs).
 */
final class PhoneRegisterReceiver extends BroadcastReceiver {
	final KcCoreService service;

	PhoneRegisterReceiver(KcCoreService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		String packName = extras.getString("packname");
		if (packName != null && !packName.equals(service.appContext.getPackageName())) {
			return;
		}
		String phone = KcCoreService.normalizePhoneNumber(extras.getString("phone"));
		if (phone == null || phone.length() == 0 || !KcCoreService.isValidPhoneNumber(phone)) {
			AppLog.info("KcCoreService", "注册号码无效: " + phone);
			return;
		}
		if (SettingsStore.isLoggedIn(service.appContext)) {
			return;
		}
		service.phoneNumber = phone;
		service.runJobs();
	}
}
