package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;

/**
 * 取消去电显示的自动续费: 确认后以 "cancel" 操作提交, "取消" 只关闭对话框.
 */
final class DisableClickListener implements View.OnClickListener {

    final KcCallDisplayActivity activity;

    DisableClickListener(KcCallDisplayActivity kccalldisplayactivity) {
        activity = kccalldisplayactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.operateType = OperateType.OPERATE_CANCEL;
        activity.showYesNoDialog(activity.getString(ResourceLookup.getStringRes(activity.mContext, "app_name_local")),
                "确定取消去电显示的自动续费吗？取消后服务到期将不再续费。", "确定", "取消",
                new OperateConfirmListener(activity, "cancel"), new DismissClickListener(this));
    }
}
