package com.brasanix.view;

import android.content.DialogInterface;

import com.brasanix.base.KcCoreService;

/**
 * 备份通讯录提示框的"备份"按钮: 交给 KcCoreService 上传通讯录.
 */
final class SyncContactsConfirmListener implements DialogInterface.OnClickListener {

	private final KcDialActivity activity;

	SyncContactsConfirmListener(final KcDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		KcCoreService.startContactBackup(activity.context);
	}

}
