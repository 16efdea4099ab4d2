/*
 * Drives page loading in the HTML activity. Links open inside the same WebView, and each page
 * start scrolls the container to the top and shows a progress dialog. The dialog is dismissed when
 * the page finishes or by a 20-second fallback thread.
 */
package com.brasanix;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.base.AppLog;

final class HtmlWebViewClient extends WebViewClient {
	final KcHtmlActivity outerActivity;
	/**
	 * Only the exact string "true" shows webButton after a load (a null flag shows nothing).
	 */
	private final String autoScrollFlag;
	
	HtmlWebViewClient(KcHtmlActivity activity, String scrollFlag) {
	
		outerActivity = activity;
		autoScrollFlag = scrollFlag;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.info("KcHtmlActivity", url);
		view.loadUrl(url);
		outerActivity.scrollContainer
				.post(new PostScrollRunnable(this));
		// Returning true tells WebView that the app handled the URL itself, having loaded it into
		// this view.
		return true;
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLog.info("KcHtmlActivity", url);
		outerActivity.scrollContainer
				.post(new PageStartScrollRunnable(this));
		try {
			outerActivity.loadProgressDialog("正在加载页面，请稍候...");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback thread dismisses the dialog after 20 seconds if the page never finishes.
		new Thread(new DismissProgressRunnable(this)).start();
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			outerActivity.dismissProgressDialog();
			if ("true".equals(autoScrollFlag)) {
				outerActivity.webButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
