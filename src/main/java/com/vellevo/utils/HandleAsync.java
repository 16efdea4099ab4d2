package com.vellevo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 异步任务: Listener.getResult() 在工作线程中执行, 其结果交给 Listener.parse() 在主线程中处理。
 * getResult() 抛出异常时 parse 收到 null。
 */
public class HandleAsync {

	public interface Listener {
		/** 工作线程: 取数据(通常是网络请求) */
		String getResult();

		/** 主线程: 处理结果, 更新界面 */
		void parse(String result);
	}

	public void excute(final Listener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = listener.getResult();
				} catch (Exception e) {
					Log.e("HandleAsync", "getResult failed", e);
				}
				final String r = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.parse(r);
					}
				});
			}
		}).start();
	}
}
