/*
 * Forwards every click on its view to the owning activity's HandleRightNavBtn.
 */
package com.brasanix;

import android.view.View;

@SuppressWarnings("javadoc")
final class RightNavClickListener implements View.OnClickListener {

    final KcBaseActivity activity;

    RightNavClickListener(KcBaseActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        this.activity.HandleRightNavBtn();
    }
}
