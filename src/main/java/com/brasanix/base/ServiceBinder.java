package com.brasanix.base;

import android.os.Binder;

/**
 * 绑定 KcCoreService 时返回的 Binder, 可取得服务实例.
 */
final class ServiceBinder extends Binder {
	final KcCoreService service;

	ServiceBinder(KcCoreService service) {
		this.service = service;
	}

	public final KcCoreService getService() {
		return service;
	}
}
