package com.brasanix.base;

import android.net.Uri;

/**
 * 自动注册的后台线程: 能读到本机号码就直接用号码注册; 否则开始监听短信收件箱,
 * 等服务器下发的账号、密码短信 (SmsContentObserver -> SmsRegisterTask).
 */
final class ObserverStarterThread extends Thread {
	static final Uri SMS_URI = Uri.parse("content://sms/");

	final KcCoreService service;

	ObserverStarterThread(KcCoreService service, byte unused) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.threadStarted = true;
		if (SettingsStore.isLoggedIn(service.appContext)) {
			return;
		}
		if (service.tryAutoRegisterPhone()) {
			service.runJobs();
			return;
		}
		try {
			service.resolver = service.getContentResolver();
			service.resolver.registerContentObserver(SMS_URI, true, service.callLogObserver);
		} catch (Exception e) {
			// READ_SMS not granted: the user registers by hand
			e.printStackTrace();
			service.threadStarted = false;
		}
	}
}
