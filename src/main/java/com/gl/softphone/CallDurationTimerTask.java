/*
 * Produces the call timer shown during a call: each run formats the elapsed time from the
 * activity's hour, minute and second fields, posts it to the activity's handler as message 50, and
 * then advances the counters by one second. The counters live on the activity and only this task
 * changes them here, so the displayed text always shows the count from before the current tick.
 */
package com.gl.softphone;

import android.os.Message;

import java.util.TimerTask;

//呼叫计时
final class CallDurationTimerTask extends TimerTask {
	CallDurationTimerTask(IncallActivity a) {
		this.activity = a;
	}

	final IncallActivity activity;

	/**
	 * Pads each part to two digits by prefixing "0" when its decimal text is one character long.
	 * For example, hour 0, minute 5, second 7 gives "05:07", and hour 1, minute 2, second 3 gives
	 * "01:02:03".
	 */
	@Override
	public void run() {
		Message msg = new Message();
		// A minute that reached 60 on the previous tick is carried into the hour here, before
		// formatting. So after 00:59:59 the next tick shows "01:00:00", not a minute of 60.
		if (activity.minute >= 60) {
			activity.minute = 0;
			activity.hour = activity.hour + 1;
		}
		if (activity.hour > 0) {
			msg.obj = (new StringBuilder(String.valueOf(new StringBuilder(
					String.valueOf(activity.hour)).toString().length() <= 1 ? "0"
					+ activity.hour
					: new StringBuilder(String.valueOf(activity.hour))
							.toString())))
					.append(":")
					.append((new StringBuilder(String
							.valueOf(activity.minute)).toString().length() <= 1 ? "0"
							+ activity.minute
							: new StringBuilder(
									String.valueOf(activity.minute)).toString()))
					.append(":")
					.append(new StringBuilder(String.valueOf(activity.second))
							.toString().length() <= 1 ? "0" + activity.second
							: new StringBuilder(String
									.valueOf(activity.second)).toString())
					.toString();
		} else {
			msg.obj = (new StringBuilder(String.valueOf(new StringBuilder(
					String.valueOf(activity.minute)).toString().length() <= 1 ? "0"
					+ activity.minute
					: new StringBuilder(String.valueOf(activity.minute))
							.toString())))
					.append(":")
					.append(new StringBuilder(String.valueOf(activity.second))
							.toString().length() <= 1 ? "0" + activity.second
							: new StringBuilder(String
									.valueOf(activity.second)).toString())
					.toString();
		}
		msg.what = 50;
		activity.mBaseHandler.sendMessage(msg);
		// Increments happen after the send, so the first tick shows "00:00". Second 59 becomes 60
		// and is immediately reset to 0 with the minute incremented.
		activity.callduration = activity.callduration + 1;
		activity.second = activity.second + 1;
		if (activity.second >= 60) {
			activity.minute = activity.minute + 1;
			activity.second = 0;
		}
	}

}
