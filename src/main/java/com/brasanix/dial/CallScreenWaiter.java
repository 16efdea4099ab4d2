/*
 * Waits for the call screen to set KC2011.initialized, then resets the flag and sends the
 * "com.yksd.dial.call.BroadcastReceiver" broadcast.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.Intent;

import com.brasanix.KC2011;
import com.brasanix.base.AppLog;

final class CallScreenWaiter implements Runnable {
    private final Context context;

    CallScreenWaiter(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        AppLog.info("CallScreenActivity", "KC2011.isEnterCallScreen=" + KC2011.initialized);
        // Polls every 500 ms and gives up once more than 2000 ms have passed; since the check
        // comes before each sleep, the wait can last about 2.5 s.
        while (!KC2011.initialized) {
            if (System.currentTimeMillis() - currentTimeMillis > 2000L) {
                break;
            }
            AppLog.info("CallScreenActivity", "KC2011.isEnterCallScreen=" + KC2011.initialized);
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag is reset and the broadcast sent whether the flag was seen or the wait timed
        // out.
        KC2011.initialized = false;
        final Intent broadcast = new Intent();
        broadcast.setAction("com.yksd.dial.call.BroadcastReceiver");
        context.sendBroadcast(broadcast);
    }
}
