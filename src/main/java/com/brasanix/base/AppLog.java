/*
 * Static logging facade over android.util.Log: each level method writes the tag and message to the
 * matching Log call, then passes both to addLog, but only when the message is non-null and the
 * global enabled flag is set.
 */
package com.brasanix.base;

import android.util.Log;

public final class AppLog {

	/**
	 * Public and mutable, so any caller can switch logging off; enable() is the only setter shown.
	 */
	public static boolean enabled = true;
	public static void enable() {
		AppLog.enabled = true;
	}
 
	public static void verbose(String tag, String msg) {
		if (msg != null && enabled) {
			Log.v(tag, msg);
			addLog(tag, msg);
		}

	}

	public static void debug(String tag, String msg) {
		if (msg != null && enabled) {
			Log.d(tag, msg);
			addLog(tag, msg);
		}

	}

	public static void info(String tag, String msg) {
		if (msg != null && enabled) {
			Log.i(tag, msg);
			addLog(tag, msg);
		}

	}

 
	public static void error(String tag, String msg) {
		if (msg != null && enabled) {
			Log.e(tag, msg);
			addLog(tag, msg);
		}

	}

 
	public static void errorWithCause(String tag, String msg, Throwable cause) {
		if (msg != null && enabled) {
			Log.e(tag, msg, cause);
			addLog(tag, msg);
		}

	}

	private static void addLog(String tag, String msg) {
		if (!tag.equals("ConnectionService")) {
			tag.equals("DataPack");
		}
	}
}
