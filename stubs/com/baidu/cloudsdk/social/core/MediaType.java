/* Stand-in for the Baidu cloud social SDK (not served by any registry): the social platforms.
 * toString() gives the platform key the app passes around ("sinaweibo", "qqweibo", ...). */
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	BAIDU("baidu"), SINAWEIBO("sinaweibo"), QQWEIBO("qqweibo"), QZONE("qzone"), KAIXIN("kaixin"), RENREN("renren"), WEIXIN(
			"weixin");

	private final String key;

	MediaType(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
