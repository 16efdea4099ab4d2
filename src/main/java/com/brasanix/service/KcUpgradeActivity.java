/*
 * Online upgrade screen that shows the installed version and install time from stored settings,
 * with a check control whose listener is built with this activity. Handler message 0 closes the
 * progress dialog and reads SettingsStore.upgradeUrl and upgradeInfo. A URL longer than 5
 * characters offers a yes/no dialog; otherwise a toast says the product is already up to date.
 * Choosing yes opens the upgrade dialog activity for a fixed file name and finishes this screen.
 */
package com.brasanix.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

public class KcUpgradeActivity extends KcBaseActivity {

    private TextView versionTextView;
    private TextView installDateView;
    private View checkUpgradeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_upgrade"));

        // 初始化标题栏
        initTitleNavBar();
        mTitleTextView.setText("在线升级");
        showLeftNavaBtn();

        // 当前版本
        versionTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "version_textview"));
        versionTextView.setText("当前版本：V " + SettingsStore.getString2(mContext, "DfineV"));
        // 安装时间
        String installTime = SettingsStore.getString2(mContext, "InstallTime");
        installDateView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "install_date_textview"));
        installDateView.setText("安装时间：" + installTime);
        // 检测升级
        checkUpgradeView = findViewById(ResourceLookup.getIdRes(mContext, "check_upgrade"));
        checkUpgradeView.setOnClickListener(checkUpgradeClickListener);

        KcApplication.getInstance().addActivity(this);
    }

    /**
     * As a field initialiser this runs before onCreate, so the listener exists when onCreate
     * attaches it to the check control.
     */
    private View.OnClickListener checkUpgradeClickListener = new CheckUpgradeClickListener(this);

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case 0:
                dismissProgressDialog();
                // Null is tested before length, so a null, empty or 5-character URL all count as
                // no upgrade available.
                if (SettingsStore.upgradeUrl != null && SettingsStore.upgradeUrl.length() > 5) {
                    showYesNoDialog(ResourceLookup.getStringRes(mContext, "check_upgrade_title"),
                            SettingsStore.upgradeInfo, new yesBtnListener(), new noBtnListener());
                } else {
                    mToast.show("您的" + this.getResources().getString(ResourceLookup.getStringRes(mContext, "product"))
                            + "版本已是最新版本，无需升级！");
                }
                break;
            default:
                break;
        }
    }

    private class yesBtnListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Calling finish() after starting the upgrade dialog activity takes this screen off
            // the back stack, so going back skips it.
            Intent back = new Intent(KcUpgradeActivity.this, KcUpgradeDialogActivity.class);
            back.putExtra("filename", "YKxiao.apk");
            startActivity(back);
            finish();
        }
    };

    private class noBtnListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

}
