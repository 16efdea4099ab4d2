package com.brasanix.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.AppUtil;

/**
 * 推送消息对话框按钮: 关闭, 回报推送已读, "in" 打开程序内模块, "out" 打开外部链接.
 */
final class NoticeButtonClickListener implements View.OnClickListener {

    final KcShowMsg activity;

    NoticeButtonClickListener(KcShowMsg kcshowmsg) {
        activity = kcshowmsg;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        AppUtil.sendFeedback(activity.activityContext, activity.pushId);
        if (activity.messageLink == null || activity.messageLink.length() == 0) {
            return;
        }
        if ("in".equals(activity.messageLinkType)) {
            AppUtil.openPageFromLaunch(activity.messageLink, activity.activityContext);
        } else if ("out".equals(activity.messageLinkType)) {
            Uri uri = Uri.parse(activity.messageLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
}
