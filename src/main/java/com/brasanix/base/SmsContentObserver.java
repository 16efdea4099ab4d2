/*
 * Each content change starts a new thread running SmsRegisterTask, which is handed this observer.
 */
package com.brasanix.base;

import android.database.ContentObserver;
import android.os.Handler;

final class SmsContentObserver extends ContentObserver {
	SmsContentObserver(final KcCoreService service, final Handler handler) {
		super(handler);
		this.service = service;
	}

	final KcCoreService service;

	public final void onChange(final boolean selfChange) {
		Thread thread = new Thread(new SmsRegisterTask(this));
		thread.start();
	}
}
