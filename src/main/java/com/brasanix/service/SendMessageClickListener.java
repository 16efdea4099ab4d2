/*
 * Click handler that asks the call screen's base handler to process message 10.
 */
package com.brasanix.service;

import android.view.View;

final class SendMessageClickListener implements View.OnClickListener {
    final KcDefCallActivity activity;

    SendMessageClickListener(KcDefCallActivity host) {
        activity = host;
    }

    @Override
    public final void onClick(View view) {
        // The meaning of code 10 is set by the handler that receives it.
        activity.mBaseHandler.sendEmptyMessage(10);
    }
}
