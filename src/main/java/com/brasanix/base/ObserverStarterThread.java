package com.brasanix.base;

import android.net.Uri;

/**
 * 自动注册的后台线程: 开始监听短信收件箱, 等服务器下发的账号、密码短信 (SmsContentObserver ->
 * SmsRegisterTask); 能读到本机号码就用号码注册 (没有号码时代码里没有发注册短信的部分, 由用户手动注册).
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
		// the server answers a register with an SMS holding the account and password: watch the inbox either way
		try {
			service.resolver = service.getContentResolver();
			service.resolver.registerContentObserver(SMS_URI, true, service.callLogObserver);
		} catch (Exception e) {
			// READ_SMS not granted: the user registers by hand
			e.printStackTrace();
			service.threadStarted = false;
		}
		if (service.tryAutoRegisterPhone()) {
			service.runJobs();
		}
	}
}
