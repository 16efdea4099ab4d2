/*
 * Makes the same 6000-pixel upward scroll of scrollContainer, posted after
 * shouldOverrideUrlLoading loads a link.
 */
package com.brasanix;

final class PostScrollRunnable implements Runnable {
	final HtmlWebViewClient htmlWebViewClient;
	
	PostScrollRunnable(HtmlWebViewClient client) {
	
		htmlWebViewClient = client;
	}

	public final void run() {
		htmlWebViewClient.outerActivity.scrollContainer.scrollBy(0, -6000);

	}
}
