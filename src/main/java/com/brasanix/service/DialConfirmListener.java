/*
 * Dialog button handler that opens the system dialer with the stored phone number already filled
 * in.
 */
package com.brasanix.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialConfirmListener implements DialogInterface.OnClickListener {
    final KcCustomerServiceActivity activity;
    private String phoneNumber = "";

    public DialConfirmListener(KcCustomerServiceActivity kcCustomerServiceActivity, String s) {
        this.activity = kcCustomerServiceActivity;
        this.phoneNumber = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The number is joined to "tel:" as given. ACTION_DIAL shows it in the dialer without
        // placing the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse((new StringBuilder("tel:")).append(this.phoneNumber).toString()));
        this.activity.startActivity(intent);
    }
}
