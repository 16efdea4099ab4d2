/* Stand-in for the Baidu cloud social SDK (not served by any registry): the screen WeChat calls
 * back after a share. No WeChat SDK is present, so there is never a reply to handle: handleIntent
 * answers false and the screen closes. */
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	protected boolean handleIntent() {
		return false;
	}
}
