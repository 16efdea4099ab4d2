/*
 * Click handler on the login screen that opens the find-password screen.
 */
package com.brasanix.service;

import android.content.Intent;
import android.view.View;

final class GoFindPwdClickListener implements View.OnClickListener {
    final KcLoginActivity activity;

    GoFindPwdClickListener(KcLoginActivity kcLoginActivity) {
        super();
        this.activity = kcLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The explicit class is resolved against the login activity's stored context.
        intent.setClass(this.activity.mContext, KcFindPwdActivity.class);
        this.activity.startActivity(intent);
    }
}
