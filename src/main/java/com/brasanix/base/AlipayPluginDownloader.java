/*
 * Downloads the plugin APK in the background when it is not yet in the data directory and a
 * download address is configured.
 */
package com.brasanix.base;

import android.content.Context;

import java.io.File;

  final class AlipayPluginDownloader implements Runnable {

    private final Context context;
    final KcCoreService service;

    AlipayPluginDownloader(final KcCoreService service, final Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        // The file name is appended without a separator, so dataDirectory must already end with
        // one.
        if (!(new File(new StringBuilder(String.valueOf(KcCoreService.dataDirectory)).append(
                        "alipay_plugin.apk").toString())).exists()
                        && SettingsStore.getString2(context, "DfineAlipayDownUrl") != null) {
            // The current Wi-Fi state is passed along to the download.
            KcCoreService.downloadAlipayPlugin(SettingsStore.getString2(context, "DfineAlipayDownUrl"),
                            KcCoreService.isWifiConnected(context));
        }
    }
}
