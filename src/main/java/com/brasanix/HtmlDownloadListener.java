package com.brasanix;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.brasanix.base.AppLog;

/**
 * 网页中的下载链接交给浏览器/系统下载处理.
 */
final class HtmlDownloadListener implements DownloadListener {
    final KcHtmlActivity activity;

    HtmlDownloadListener(KcHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.info("KcHtmlActivity", "no activity for download " + url);
        }
    }
}
