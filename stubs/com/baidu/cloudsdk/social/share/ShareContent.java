/* Stand-in for the Baidu cloud social SDK (not served by any registry): the content of a share. */
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {
	private final String title;
	private final String content;
	private final String linkUrl;
	private final Uri imageUri;

	public ShareContent(String title, String content, String linkUrl, Uri imageUri) {
		this.title = title;
		this.content = content;
		this.linkUrl = linkUrl;
		this.imageUri = imageUri;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public Uri getImageUri() {
		return imageUri;
	}
}
