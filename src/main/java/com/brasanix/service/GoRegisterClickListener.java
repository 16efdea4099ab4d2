/*
 * Click handler on the login screen that records a statistic and then opens the registration
 * screen.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

import com.brasanix.base.AppConstants;

final class GoRegisterClickListener implements View.OnClickListener {
    final KcLoginActivity activity;

    GoRegisterClickListener(KcLoginActivity kcLoginActivity) {
        this.activity = kcLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        // Stat 1001 is stamped with the current time in whole seconds, so the milliseconds are
        // divided by 1000.
        AppConstants.recordStat(1001, (System.currentTimeMillis()) / 1000L);
        Intent intent = new Intent();
        intent.setClass(this.activity.mContext, KcRegisterActivity.class);
        this.activity.startActivity(intent);
    }
}
