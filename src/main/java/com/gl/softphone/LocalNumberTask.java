/*
 * Looks up the location for the called number and posts it to the activity's handler as message
 * 100. The result is stored under the bundle key "local", so the handler receives the lookup
 * result on its own thread.
 */
package com.gl.softphone;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.brasanix.base.PinyinUtil;

final class LocalNumberTask implements Runnable {
	LocalNumberTask(IncallActivity a) {
		this.activity = a;
	}

	final IncallActivity activity;

	public final void run() {
		String calledNumber = activity.mCalledNumber;
		Context context = activity.mContext;
		String localnum = PinyinUtil.getLocation(calledNumber);
		Message msg = activity.mBaseHandler.obtainMessage();
		Bundle bundlelocal = new Bundle();
		bundlelocal.putString("local", localnum);
		msg.setData(bundlelocal);
		msg.what = 100;
		activity.mBaseHandler.sendMessage(msg);// 发送消息到UI线程
	}
}
