package com.brasanix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.vellevo.http.ApkProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 从服务器下载apk文件
 */
public final class ApkUpdater {

    private final int statusIdle = 0;
    private final int statusDownloading = 1;
    private final int statusError = 2;

    private String saveDir = "";
    private String fileName = "kc2011.apk";
    private boolean useFilesDir = true;
    Context context = null;
    int totalSizeKb = 1000;

    String dialogTitle = "更新";
    private final String fetchingSizeMessage = "正在取得文件大小...";
    private final String progressFormat = "总计%s K,已经下载了%s K";
    private final String errorPrefix = "下载出错了，请看出错信息：";

    ProgressDialog progressDialog = null;
    Handler handler = new UpdateHandler(this);

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public ApkUpdater(Context context) {
        this.context = context;
    }

    /**
     * 发送下载进度给主线程
     *
     * @param length 已下载的字节数，-8888表示下载结束
     */
    private void notifyProgress(int length) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("rate", length);
        message.what = statusDownloading;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 显示进度
     */
    public final void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(dialogTitle);
        progressDialog.setMessage(fetchingSizeMessage);
        progressDialog.show();
    }

    /**
     * 显示错误信息
     *
     * @param errmsg 错误信息
     */
    public final void showErrorDialog(String errmsg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            DialogHelper helper = new DialogHelper(context);
            helper.showDialog(dialogTitle, errorPrefix + errmsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装更新的apk
     *
     * @param path 文件路径
     */
    private void installApk(File path) {
        AppLog.info("OpenFile", path.getPath());
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setDataAndType(ApkProvider.uriFor(context, path), "application/vnd.android.package-archive");
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送错误信息
     *
     * @param value 错误信息
     */
    private void sendError(String value) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("erormsg", value);
        msg.what = statusError;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 更新
     *
     * @param url apk下载地址
     */
    public final void startUpdate(String url) {
        ApkDownloadThread updatethread = new ApkDownloadThread(this, url);
        updatethread.start();
    }

    /**
     * 下载插件
     *
     * @param url  下载地址
     * @param name 保存的文件名
     */
    public final void startPluginDownload(String url, String name) {
        PluginDownloadThread pdthread = new PluginDownloadThread(this, url, name);
        pdthread.start();
    }

    /***
     * 下载apk到数据目录（先写入临时文件），下载完整后安装
     *
     * @param initUrl 下载地址
     * @param name    保存的文件名
     */
    public final void downloadApkNamed(String initUrl, String name) {
        File tmpFile, path;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream os = null;
        int readCount = 0;
        int currentDownloaded = 0;

        if (initUrl == null || initUrl.length() < 2) {
            sendError("Http address null!");
            return;
        }

        fileName = name;
        saveDir = KcCoreService.dataDirectory;
        AppLog.info("updateAPK", "1 path=" + saveDir + fileName);
        path = new File(saveDir);
        if (!path.exists()) {
            path = new File(KcCoreService.dataDirectory);
            path.mkdirs();
        }
        if (saveDir == null || saveDir.length() == 0) {
            sendError("无法取得保存apk的路径");
            return;
        }
        saveDir += "/";
        path = new File(saveDir + fileName);
        tmpFile = new File(KcCoreService.dataDirectory + "alipay.tmp");

        try {
            url = new URL(initUrl);
            conn = (HttpURLConnection) url.openConnection();
            inStream = conn.getInputStream();
            os = new FileOutputStream(tmpFile);

            int tsize = conn.getContentLength();
            byte buffer[] = new byte[1024 * 4];

            conn.connect();
            if (conn.getResponseCode() >= 400) {
                //出错处理
                if (readCount == tsize) {
                    tmpFile.renameTo(path);
                }
                conn.disconnect();
                os.close();
                inStream.close();
                // 发送完成的消息
                notifyProgress(-8888);

                if (readCount == tsize) {
                    installApk(path);
                }
                return;
            }
            totalSizeKb = Math.max(conn.getContentLength(), 0) / 1024;
            this.notifyProgress(0);
            int downloadCount = 0;
            while ((readCount = inStream.read(buffer)) != -1) {
                downloadCount += readCount;
                notifyProgress(downloadCount);
                os.write(buffer, 0, readCount);
                currentDownloaded += readCount;
            }
            if (tsize < 0 || currentDownloaded == tsize) {
                tmpFile.renameTo(path);
            }
            conn.disconnect();
            os.close();
            inStream.close();
            // 发送完成的消息
            notifyProgress(-8888);

            if (tsize < 0 || currentDownloaded == tsize) {
                installApk(path);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendError("MalformedURLException!");
        } catch (IOException e) {
            e.printStackTrace();
            sendError("IOException!");
        }
    }

    /***
     * 下载apk到SD卡的kcupdate目录（无法创建目录时存入私有目录）并安装
     *
     * @param initUrl 下载地址
     */
    public final void downloadApk(String initUrl) {
        URL url;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream os = null;
        int readCount = 0;
        int currentDownloaded = 0;

        if (initUrl == null || initUrl.length() < 2) {
            sendError("Http address null!");
            return;
        }

        int lastIndex = initUrl.lastIndexOf("/");
        if (lastIndex >= 0 && lastIndex != initUrl.length()) {
            fileName = initUrl.substring(lastIndex + 1);
        }
        saveDir = Environment.getExternalStorageDirectory().getPath() + "/kcupdate";
        AppLog.info("updateAPK", "1 path=" + saveDir + fileName);
        File tmppath = new File(saveDir);
        if (!tmppath.isDirectory() && !tmppath.mkdirs()) {
            useFilesDir = false;
            saveDir = context.getFilesDir().getPath();
        }
        if (saveDir == null || saveDir.length() == 0) {
            sendError("无法取得保存apk的路径");
            return;
        }
        saveDir += "/";
        File result = new File(saveDir + fileName);
        AppLog.info("updateAPK", "2 path=" + saveDir + fileName);

        try {
            url = new URL(initUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if (conn.getResponseCode() >= 400) {
                //出错处理
                int code = conn.getResponseCode();
                conn.disconnect();
                sendError("HTTP " + code);
                return;
            }
            inStream = conn.getInputStream();
            if (!useFilesDir) {
                AppLog.info("updateAPK", "user priavte,=" + fileName);
                os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } else {
                AppLog.info("updateAPK", "user sd card,=" + result);
                os = new FileOutputStream(result);
            }

            byte buffer[] = new byte[256];
            totalSizeKb = Math.max(conn.getContentLength(), 0) / 1024;
            this.notifyProgress(0);
            while (inStream != null && (readCount = inStream.read(buffer)) > 0) {
                currentDownloaded += readCount;
                notifyProgress(currentDownloaded);
                os.write(buffer, 0, readCount);
            }
            conn.disconnect();
            os.close();
            inStream.close();
            notifyProgress(-8888);
            installApk(result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendError("MalformedURLException!");
        } catch (IOException e) {
            e.printStackTrace();
            sendError("IOException!");
        }
    }
}
