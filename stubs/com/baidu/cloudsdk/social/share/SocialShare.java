/* Stand-in for the Baidu cloud social SDK (not served by any registry): sharing to a platform.
 * A share needs a bound session; none is ever bound here, so every share answers onError (on the
 * main thread, after the call returns) and nothing is posted. */
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.SessionManager;

public class SocialShare {
	private final Context context;

	private SocialShare(Context context) {
		this.context = context;
	}

	public static SocialShare getInstance(Context context, String clientId) {
		return new SocialShare(context);
	}

	public void share(ShareContent content, final String mediaType, final IBaiduListener listener,
			boolean closeAfterShare) {
		if (listener == null) {
			return;
		}
		final boolean bound = SessionManager.getInstance(context).get(mediaType) != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new BaiduException(bound ? "分享服务不可用" : mediaType + "账号未绑定，分享未完成"));
			}
		});
	}
}
