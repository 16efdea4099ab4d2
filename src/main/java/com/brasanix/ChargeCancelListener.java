/*
 * Negative button of OrderNoticeReceiver's success-only recharge dialog; a click only dismisses
 * the dialog.
 */
package com.brasanix;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class ChargeCancelListener implements DialogInterface.OnClickListener {
    final OrderNoticeReceiver owner;

    ChargeCancelListener(OrderNoticeReceiver owner2) {
        this.owner = owner2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
