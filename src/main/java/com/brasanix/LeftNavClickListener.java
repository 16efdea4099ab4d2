/*
 * Forwards every click on its view to the owning activity's HandleLeftNavBtn.
 */
package com.brasanix;

import android.view.View;

/**
 * 按键事件监听器.
 *
 */
@SuppressWarnings("javadoc")
final class LeftNavClickListener implements View.OnClickListener {

    final KcBaseActivity activity;

    LeftNavClickListener(KcBaseActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        this.activity.HandleLeftNavBtn();
    }
}
