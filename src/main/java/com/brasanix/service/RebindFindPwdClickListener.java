/*
 * Opens the find-password screen from the rebind screen, using the activity's context for the
 * intent, with no network or login check.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class RebindFindPwdClickListener implements View.OnClickListener {

    final KcRebindActivity activity;

    RebindFindPwdClickListener(KcRebindActivity kcrebindactivity) {
        activity = kcrebindactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.mContext, KcFindPwdActivity.class);
        activity.startActivity(intent);
    }
}
