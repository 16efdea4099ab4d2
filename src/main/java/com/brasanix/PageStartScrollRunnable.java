/*
 * Scrolls the HTML activity's scrollContainer up by 6000 pixels; onPageStarted posts it so it runs
 * on the UI thread.
 */
package com.brasanix;

final class PageStartScrollRunnable implements Runnable {
	final HtmlWebViewClient htmlWebViewClient;
	PageStartScrollRunnable(HtmlWebViewClient client) {
	
		htmlWebViewClient =client;
	}

	public final void run() {
		htmlWebViewClient.outerActivity.scrollContainer.scrollBy(0, -6000);

	}
}
