/*
 * Negative button of OrderNoticeReceiver's failure-only recharge dialog; a click only dismisses
 * the dialog.
 */
package com.brasanix;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class GoodsCancelListener implements DialogInterface.OnClickListener {
    final OrderNoticeReceiver owner;

    GoodsCancelListener(OrderNoticeReceiver owner2) {
        this.owner = owner2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
