/* Stand-in for the Baidu cloud social SDK (not served by any registry): the platform sign-in
 * screen. No sign-in service is reachable, so the account is never bound: the screen reports an
 * error for the requested platform (extras "client_id", "media_type") to the listener set with
 * setListener, then closes. */
package com.baidu.cloudsdk.social.oauth;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

public class SocialOAuthActivity extends Activity {
	private static IBaiduListener listener;

	public static synchronized void setListener(IBaiduListener l) {
		listener = l;
	}

	private static synchronized IBaiduListener takeListener() {
		IBaiduListener l = listener;
		listener = null;
		return l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String media = getIntent().getStringExtra("media_type");
		IBaiduListener l = takeListener();
		if (l != null) {
			l.onError(new BaiduException("无法连接" + (media == null ? "" : media) + "授权服务，账号未绑定"));
		}
		finish();
	}
}
