package com.brasanix.base;

import android.content.Context;

import com.brasanix.DialogBuilder;

/**
 * 显示只有 "确定" 按钮的提示对话框.
 */
public final class DialogHelper {
	private final Context context;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public final void showDialog(String title, String message) {
		new DialogBuilder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).build().show();
	}
}
