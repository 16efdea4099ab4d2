package com.brasanix.base;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃监控: 未捕获的异常先记录日志, 并把堆栈保存到配置 (LastCrashLog) 中, 下次启动时通过
 * KcCoreService.reportLog 上报, 然后交给系统原来的处理器.
 */
public final class AppMonitor implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_KEY = "LastCrashLog";
	private static AppMonitor instance;

	private Context context;
	private String deviceTag = "";
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized AppMonitor getInstance() {
		if (instance == null) {
			instance = new AppMonitor();
		}
		return instance;
	}

	public final void init(Context context, String deviceTag) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.deviceTag = deviceTag == null ? "" : deviceTag;
		if (previous == null) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		// 上次崩溃的记录
		try {
			String last = SettingsStore.getString2(this.context, CRASH_KEY);
			if (last.length() > 0) {
				SettingsStore.putString(this.context, CRASH_KEY, "");
				KcCoreService.reportLog(last, "crash", this.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String detail = deviceTag + " [" + thread.getName() + "] " + sw.toString();
			AppLog.info("AppMonitor", detail);
			if (context != null) {
				SettingsStore.putString(context, CRASH_KEY, detail);
			}
		} catch (Throwable e) {
			// never fail inside the crash handler
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
