/*
 * Run on its own thread, this waits 20 seconds and then dismisses the HTML activity's progress
 * dialog, so the dialog closes even without onPageFinished.
 */
package com.brasanix;

final class DismissProgressRunnable implements Runnable {
	
	final HtmlWebViewClient htmlWebViewClient;
	
	DismissProgressRunnable(HtmlWebViewClient client) {
	
		htmlWebViewClient = client;
	}

	public final void run() {
		try {
			Thread.sleep(20000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		htmlWebViewClient.outerActivity.dismissProgressDialog();
	}
}
