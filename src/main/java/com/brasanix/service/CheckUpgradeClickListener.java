package com.brasanix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

/**
 * 检测升级: 向通用接口取默认配置 (fid default_config, bid appserver), 回答中的
 * defaultconfig.upgradeinfo 写入 SettingsStore.upgradeUrl (下载地址) / upgradeInfo (说明),
 * 然后通知界面 (消息 0). 取不到时沿用已缓存的升级信息.
 */
final class CheckUpgradeClickListener implements View.OnClickListener {

    static final String ACTION_CHECK_UPGRADE = "com.kc.logic.check_upgrade";

    final KcUpgradeActivity activity;

    CheckUpgradeClickListener(KcUpgradeActivity kcupgradeactivity) {
        activity = kcupgradeactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadProgressDialog("正在检测新版本,请稍候...");
        KcCoreService.registerAppReceiver(activity, new UpgradeInfoReceiver(), new IntentFilter(ACTION_CHECK_UPGRADE));
        // 动作名不是 appserver_default_config, 所以 ServerConfigTask 把回答原样广播回来
        KcCoreService.requestConfig("default_config", "appserver", ACTION_CHECK_UPGRADE, activity.mContext);
    }

    private final class UpgradeInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                activity.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                JsonResponse jo = new JsonResponse(intent.getStringExtra("msg"));
                if ("0".equals(jo.getString("result"))) {
                    JsonResponse upinfo = jo.getObject("defaultconfig").getObject("upgradeinfo");
                    SettingsStore.upgradeUrl = String.valueOf(upinfo.opt("update_addr") == null ? "" : upinfo.opt("update_addr"));
                    SettingsStore.upgradeInfo = String.valueOf(upinfo.opt("update_info") == null ? "" : upinfo.opt("update_info"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activity.mBaseHandler != null) {
                activity.mBaseHandler.sendEmptyMessage(0);
            }
        }
    }
}
