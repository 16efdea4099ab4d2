/*
 * Forwards each message this Handler receives to the tab activity's handleBaseMessage, on the
 * Looper thread the handler was created on.
 */
package com.brasanix;

import android.os.Handler;
import android.os.Message;

public final class TabActivityHandler extends Handler {

    final KcBaseLibTabActivity outerActivity;

    public TabActivityHandler(KcBaseLibTabActivity activity) {
        outerActivity = activity;
    }// handler接口，受消息后执行相应的方法

    public final void handleMessage(Message msg) {
        outerActivity.handleBaseMessage(msg);
    }

}
