package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;

/**
 * 关闭去电显示: 确认后以 "stop" 操作提交.
 */
final class TurnOffClickListener implements View.OnClickListener {

    final KcCallDisplayActivity activity;

    TurnOffClickListener(KcCallDisplayActivity kccalldisplayactivity) {
        activity = kccalldisplayactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.operateType = OperateType.OPERATE_STOP;
        activity.showYesNoDialog(activity.getString(ResourceLookup.getStringRes(activity.mContext, "app_name_local")),
                "确定关闭去电显示服务吗？", "确定", "取消",
                new OperateConfirmListener(activity, "stop"), null);
    }
}
