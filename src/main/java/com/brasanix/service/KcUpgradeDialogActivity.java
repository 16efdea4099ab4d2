package com.brasanix.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.ApkUpdater;
import com.brasanix.base.SettingsStore;

/**
 * 下载升级包: 从服务器给出的升级地址 (SettingsStore.upgradeUrl) 下载 apk, 以 extra "filename"
 * 保存, 下载完整后交给系统安装. 以对话框样式显示下载进度.
 */
public class KcUpgradeDialogActivity extends Activity {

    private ApkUpdater apkUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String url = SettingsStore.upgradeUrl;
        String fileName = getIntent().getStringExtra("filename");
        if (fileName == null || fileName.length() == 0) {
            fileName = "YKxiao.apk";
        }
        if (url == null || url.length() <= 5) {
            Toast.makeText(this, "升级地址无效，请稍后再试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView info = new TextView(this);
        info.setPadding(30, 30, 30, 30);
        info.setText("正在下载新版本 " + fileName + "，下载完成后将自动安装。");
        setContentView(info);

        apkUpdater = new ApkUpdater(this);
        apkUpdater.showProgressDialog();
        final String apkUrl = url, apkName = fileName;
        new Thread() {
            @Override
            public void run() {
                apkUpdater.downloadApkNamed(apkUrl, apkName);
            }
        }.start();
    }
}
