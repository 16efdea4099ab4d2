/*
 * Dial-button click handler that broadcasts an intent with action com.yksd.dial.call from the main
 * activity. The call itself is left to whichever receiver listens for that action.
 */
package com.brasanix;

import android.content.Intent;
import android.view.View;

/**
 * 拨号按钮事件监听器.
 *
 */
@SuppressWarnings("javadoc")
final class DialButtonListener implements View.OnClickListener {
    final KC2011 activity;

    DialButtonListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View v) {
        Intent dialIntent = new Intent();
        dialIntent.setAction("com.yksd.dial.call");
        this.activity.sendBroadcast(dialIntent);
    }
}
