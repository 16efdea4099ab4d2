/* Stand-in for the Baidu cloud social SDK (not served by any registry): platform REST calls.
 * They need a bound session; none is ever bound here, so each call answers onError on the main
 * thread. */
package com.baidu.cloudsdk.social.restapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

public class SocialRestAPIImpl {
	public SocialRestAPIImpl(Context context) {
	}

	public void getUserInfo(final String mediaType, final IBaiduListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new BaiduException(mediaType + "账号未绑定，无法获取用户信息"));
			}
		});
	}
}
