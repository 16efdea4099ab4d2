package com.brasanix.service;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.ApiClient;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通讯录备份: 立即备份 (com.kc.logic.backup_conacts, /mobile/backup_contacts 附 vCard),
 * 从服务器恢复 (com.kc.logic.renew_contacts, /mobile/renew_contacts), 自动备份开关.
 * 显示本机/服务器联系人数与上次备份、恢复时间.
 */
public class KcBakContactActivity extends KcBaseActivity {

    private static final int MSG_RESULT = 1;
    private static final int MSG_START_BACKUP = 3;
    private static final int MSG_START_RENEW = 4;
    private static final String AUTO_BACKUP_KEY = "ContactAutoBackup";

    private TextView accountText;
    private TextView localNumText;
    private TextView serverNumText;
    private TextView backupTimeText;
    private TextView renewTimeText;
    private ImageView autoBackupIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_bakcontact"));

        initTitleNavBar();
        mTitleTextView.setText("通讯录备份");
        showLeftNavaBtn();

        accountText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "backup_phone"));
        localNumText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "backup_phone_num"));
        serverNumText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "backup_phone_servernum"));
        backupTimeText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "backup_phone_time"));
        renewTimeText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "rew_backup_phone_time"));
        autoBackupIcon = (ImageView) findViewById(ResourceLookup.getIdRes(mContext, "select_backup_icon_id"));

        findViewById(ResourceLookup.getIdRes(mContext, "manual_backup_id")).setOnClickListener(new BackupContactClickListener(this));
        findViewById(ResourceLookup.getIdRes(mContext, "renew_backup_id")).setOnClickListener(renewClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "auto_backup_id")).setOnClickListener(autoBackupClickListener);

        if (Build.VERSION.SDK_INT >= 23
                && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
        }

        KcApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsStore.putInt(mContext, "ContactLocalNum", ApiClient.countContacts(mContext));
        refreshViews();
    }

    private void refreshViews() {
        String account = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");
        String phone = SettingsStore.getString2(mContext, "PREFS_PHONE_NUMBER");
        if (isLogin()) {
            accountText.setText("当前帐号：" + account + (phone.length() > 0 ? "（" + phone + "）" : ""));
        } else {
            accountText.setText("尚未登录，备份和恢复通讯录需要先登录");
        }
        localNumText.setText(String.valueOf(SettingsStore.getInt2(mContext, "ContactLocalNum")));
        serverNumText.setText(String.valueOf(SettingsStore.getInt2(mContext, "ContactServerNum")));
        String bakTime = SettingsStore.getString2(mContext, "ContactBakTime");
        backupTimeText.setText(bakTime.length() > 0 ? bakTime : "尚未备份");
        String renewTime = SettingsStore.getString2(mContext, "ContactRenewBakTime");
        renewTimeText.setText(renewTime.length() > 0 ? renewTime : "尚未恢复");
        boolean auto = SettingsStore.getBoolean2(mContext, AUTO_BACKUP_KEY, false);
        autoBackupIcon.setImageResource(ResourceLookup.getDrawableRes(mContext, auto ? "select_yes" : "select_no"));
    }

    /** 请求参数: kcid, md5psw, cps_number, timestamp, sign=md5(kcid+md5psw+timestamp+key). */
    private Bundle buildParams(String action) {
        String kcid = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");
        String password = Md5Util.md5(SettingsStore.getString2(mContext, "PREFS_PASSWORD_OF_KC"));
        String timestamp = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("kcid", kcid);
        bundle.putString("md5psw", password);
        bundle.putString("cps_number", String.valueOf(SettingsStore.getInt2(mContext, "ContactLocalNum")));
        bundle.putString("timestamp", timestamp);
        bundle.putString("sign", Md5Util.md5(kcid + password + timestamp + SettingsStore.getString2(mContext, "DfineKey")));
        return bundle;
    }

    private void startRequest(String action, Bundle bundle) {
        unregisterKcBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        kcBroadcastReceiver = new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);
        Intent serviceIntent = new Intent(this, KcCoreService.class);
        serviceIntent.putExtras(bundle);
        startService(serviceIntent);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case MSG_START_BACKUP:
                loadProgressDialog("正在备份通讯录,请稍候...");
                Bundle backup = buildParams("com.kc.logic.backup_conacts");
                backup.putString("type", "mjson");// 手动备份
                startRequest("com.kc.logic.backup_conacts", backup);
                break;
            case MSG_START_RENEW:
                loadProgressDialog("正在从服务器恢复通讯录,请稍候...");
                startRequest("com.kc.logic.renew_contacts", buildParams("com.kc.logic.renew_contacts"));
                break;
            case MSG_RESULT:
                dismissProgressDialog();
                mToast.show(msg.getData().getString("msg"));
                refreshViews();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent) {
        super.handleKcBroadcast(context, intent);
        boolean renew = "com.kc.logic.renew_contacts".equals(intent.getAction());
        Message message = mBaseHandler.obtainMessage(MSG_RESULT);
        Bundle data = new Bundle();
        try {
            JsonResponse json = new JsonResponse(intent.getStringExtra("msg"));
            String result = json.getString("result");
            Object reason = json.opt("reason");
            if (result.equals("0")) {
                if (renew) {
                    SettingsStore.putString(mContext, "ContactRenewBakTime", new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date()));
                    SettingsStore.putInt(mContext, "ContactLocalNum", ApiClient.countContacts(mContext));
                }
                data.putString("msg", reason != null ? reason.toString() : (renew ? "通讯录恢复成功！" : "通讯录备份成功！"));
            } else {
                data.putString("msg", reason != null ? reason.toString() : (renew ? "通讯录恢复失败！" : "通讯录备份失败！"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.putString("msg", "服务器繁忙，请稍后再试！");
        }
        message.setData(data);
        mBaseHandler.sendMessage(message);
    }

    private View.OnClickListener renewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLogin(ResourceLookup.getStringRes(mContext, "bakup_login_prompt"))) {
                showYesNoDialog("恢复通讯录", "将服务器上备份的联系人恢复到本机，确定继续吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mBaseHandler.sendEmptyMessage(MSG_START_RENEW);
                            }
                        }, null);
            }
        }
    };

    private View.OnClickListener autoBackupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean auto = !SettingsStore.getBoolean2(mContext, AUTO_BACKUP_KEY, false);
            SettingsStore.putBoolean(mContext, AUTO_BACKUP_KEY, auto);
            if (auto && isLogin()) {
                // 打开时立即做一次自动备份
                KcCoreService.startContactBackup(mContext);
                mToast.show("已开启自动备份通讯录");
            } else if (!auto) {
                mToast.show("已关闭自动备份通讯录");
            }
            refreshViews();
        }
    };
}
