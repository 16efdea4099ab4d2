/*
 * Dialog button handler that leaves the customer-service screen and later hands the call number on
 * through a broadcast.
 */
package com.brasanix.service;

import android.content.DialogInterface;

import com.brasanix.KC2011;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final KcCustomerServiceActivity activity;
    String callNumber;

    public ExitConfirmListener(KcCustomerServiceActivity kcCustomerServiceActivity, String s) {
        this.activity = kcCustomerServiceActivity;
        this.callNumber = "";
        this.callNumber = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The activity is finished and tab 0 is selected before the background thread starts. The
        // thread's broadcast then follows about 500 ms later.
        this.activity.finish();
        KC2011.selectTab(0);
        (new Thread(new CallNumberBroadcastRunnable(this))).start();
    }
}
