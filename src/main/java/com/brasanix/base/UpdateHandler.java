package com.brasanix.base;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {

    final ApkUpdater owner;

    UpdateHandler(ApkUpdater apkUpdater) {
        this.owner = apkUpdater;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // 显示进度
            case 0:
                owner.showProgressDialog();
                break;
            // 更新数据
            case 1:
                if (owner.progressDialog == null) {
                    return;
                }
                int rate = message.getData().getInt("rate", 0);
                if (rate >= 0) {
                    owner.progressDialog.setMax(owner.totalSizeKb);
                    String showdata = String.format("总计%s K,已经下载了%s K", owner.totalSizeKb, rate / 1024);
                    owner.progressDialog.setMessage(showdata);
                    owner.progressDialog.setProgress(rate / 1024);
                }

                // 下载结束
                if (rate == -8888) {
                    owner.progressDialog.dismiss();
                }
                break;
            // 错误信息
            case 2:
                String mMessage = message.getData().getString("erormsg");
                owner.showErrorDialog(mMessage);
            default:
                break;
        }
    }
}
