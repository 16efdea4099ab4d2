/* Stand-in for the Baidu cloud social SDK (not served by any registry): the app's client ids.
 * No client id is configured in this build, so getClientId answers "". */
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

public class SocialConfig {
	private static SocialConfig instance;

	private SocialConfig() {
	}

	public static synchronized SocialConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SocialConfig();
		}
		return instance;
	}

	public String getClientId(MediaType mediaType) {
		return "";
	}
}
