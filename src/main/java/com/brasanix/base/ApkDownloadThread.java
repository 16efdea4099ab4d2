package com.brasanix.base;

final class ApkDownloadThread extends Thread {

    final ApkUpdater owner;
    private final String url;

    ApkDownloadThread(ApkUpdater apkUpdater, String s) {
        owner = apkUpdater;
        url = s;
    }

    public final void run() {
        try {
            // 显示进度对话框
            owner.handler.sendEmptyMessage(0);
            owner.downloadApk(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
