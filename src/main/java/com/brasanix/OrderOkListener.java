/*
 * Positive button of OrderNoticeReceiver's mixed-result recharge dialog; a click only dismisses
 * the dialog.
 */
package com.brasanix;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class OrderOkListener implements DialogInterface.OnClickListener {
    final OrderNoticeReceiver owner;

    OrderOkListener(OrderNoticeReceiver owner2) {
        this.owner = owner2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
