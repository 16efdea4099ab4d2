/*
 * Click handler for a notice screen. It closes the notice and then follows its link, either inside
 * the app or in an external viewer.
 */
package com.brasanix.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.AppUtil;

final class NoticeContentClickListener implements android.view.View.OnClickListener {

    final KcNoticeContentActivity activity;

    NoticeContentClickListener(KcNoticeContentActivity kcnoticecontentactivity) {
        super();
        activity = kcnoticecontentactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        // "in" opens the link through AppUtil inside the app, and "out" hands it to ACTION_VIEW.
        // Any other link type only closes the notice.
        if (activity.linkType.equals("in")) {
            AppUtil.openPageFromLaunch(activity.linkUrl, activity.mContext);
        } else if (activity.linkType.equals("out")) {
            Uri uri = Uri.parse(activity.linkUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        }
    }
}
