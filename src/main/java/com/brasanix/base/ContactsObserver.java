/*
 * ContentObserver that passes every change, including self-caused ones, to
 * KcCoreService.onContactsChanged on the given handler's thread.
 */
package com.brasanix.base;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactsObserver extends ContentObserver {
	final KcCoreService service;
	
	ContactsObserver(KcCoreService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public final void onChange(boolean selfChange) {
		KcCoreService.onContactsChanged(this.service);
	}
}
