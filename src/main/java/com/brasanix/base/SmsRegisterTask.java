package com.brasanix.base;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信库变化时读最新几条收件箱短信, 找服务器下发的账号和密码
 * (如 "账号:12345678 密码:abc123"); 找到后保存为当前账号, 停止监听并通知已登录.
 */
final class SmsRegisterTask implements Runnable {
	private static final Pattern ACCOUNT = Pattern.compile("(?:账号|帐号|ID|id)\\s*[:：为是]?\\s*(\\d{4,})");
	private static final Pattern PASSWORD = Pattern.compile("密码\\s*[:：为是]?\\s*([0-9A-Za-z]{4,})");

	final SmsContentObserver observer;

	SmsRegisterTask(SmsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		KcCoreService service = observer.service;
		if (SettingsStore.isLoggedIn(service.appContext)) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = service.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body", "date" }, null, null, "date desc");
			if (cursor == null) {
				return;
			}
			int checked = 0;
			while (cursor.moveToNext() && checked++ < 5) {
				String body = cursor.getString(0);
				if (body == null) {
					continue;
				}
				Matcher account = ACCOUNT.matcher(body);
				Matcher password = PASSWORD.matcher(body);
				if (account.find() && password.find()) {
					SettingsStore.putString(service.appContext, "PREFS_ID_OF_KC", account.group(1));
					SettingsStore.putString(service.appContext, "PREFS_PASSWORD_OF_KC", password.group(1));
					AppLog.info("KcCoreService", "短信注册成功: " + account.group(1));
					Intent intent = new Intent("com.kc.succeed_register");
					intent.setPackage(service.getPackageName());
					intent.putExtra("packname", service.getPackageName());
					intent.putExtra("sucessRegister", true);
					service.sendBroadcast(intent);
					// 主界面显示注册成功的提示 (AppConstants.promptText)
					Intent told = new Intent(SettingsStore.getString2(service.appContext, "DfineACTION_SENDSUCCESSREGITMSG"));
					told.setPackage(service.getPackageName());
					service.sendBroadcast(told);
					// 停止监听短信
					if (service.resolver != null) {
						service.resolver.unregisterContentObserver(service.callLogObserver);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
