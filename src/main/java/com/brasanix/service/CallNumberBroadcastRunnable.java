/*
 * Sends the saved call number as an app broadcast from a background thread, once a short pause has
 * passed; ExitConfirmListener starts it after closing the customer-service screen.
 */
package com.brasanix.service;

import android.content.Intent;

final class CallNumberBroadcastRunnable implements Runnable {
    final ExitConfirmListener exitListener;

    CallNumberBroadcastRunnable(ExitConfirmListener exitConfirmListener) {
        this.exitListener = exitConfirmListener;
    }

    @Override
    public final void run() {
        // The broadcast waits 500 ms after the thread starts; if the sleep is interrupted, the
        // stack trace is printed and the broadcast still goes out.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("callNumber", this.exitListener.callNumber);
        intent.setAction("com.sangcall.action.setcallphone");
        // Sent through the finished activity's context.
        this.exitListener.activity.sendBroadcast(intent);
    }
}
