package com.brasanix.base;

final class PluginDownloadThread extends Thread {

    final ApkUpdater owner;

    private final String url;

    private final String fileName;

    PluginDownloadThread(ApkUpdater apkUpdater, String s, String s1) {
        owner = apkUpdater;
        url = s;
        fileName = s1;
    }

    public final void run() {
        owner.dialogTitle = "下载支付宝控件";
        // 显示进度对话框
        owner.handler.sendEmptyMessage(0);
        owner.downloadApkNamed(url, fileName);
    }
}
