/*
 * Builds the text for the ongoing-call notification and hands it, together with the supplied
 * intent, to the activity's setNoticeIntent. The text is "当前通话 (…)". Once callduration exceeds 1
 * it contains the formatted duration; before that it contains the current call status text.
 */
package com.gl.softphone;

import android.content.Intent;

import com.brasanix.base.AppLog;

import java.util.TimerTask;

final class CallNoticeTask extends TimerTask {
	CallNoticeTask(IncallActivity a, Intent i) {
		this.activity = a;
		intent = i;
	}

	final IncallActivity activity;
	private final Intent intent;

	public final void run() {
		AppLog.error("IncallActivity", String.valueOf(activity.callduration));
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("当前通话").append(" (");
		if (activity.callduration > 1) {
			stringbuilder.append(IncallActivity.secondsToTime(activity.callduration))
					.append(")");
		} else {
			stringbuilder.append(activity.callStatTextView.getText()).append(
					")");
		}
		activity.setNoticeIntent(intent, stringbuilder);
	}
}
