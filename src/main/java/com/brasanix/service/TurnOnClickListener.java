package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;

/**
 * 开通去电显示: 确认后以 "open" 操作提交.
 */
final class TurnOnClickListener implements View.OnClickListener {

    final KcCallDisplayActivity activity;

    TurnOnClickListener(KcCallDisplayActivity kccalldisplayactivity) {
        activity = kccalldisplayactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.operateType = OperateType.OPERATE_OPEN;
        activity.showYesNoDialog(activity.getString(ResourceLookup.getStringRes(activity.mContext, "app_name_local")),
                "确定开通去电显示服务吗？", "确定", "取消",
                new OperateConfirmListener(activity, "open"), null);
    }
}
