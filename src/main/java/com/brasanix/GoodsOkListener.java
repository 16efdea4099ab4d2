/*
 * Positive button of OrderNoticeReceiver's failure-only recharge dialog; a click only dismisses
 * the dialog.
 */
package com.brasanix;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class GoodsOkListener implements DialogInterface.OnClickListener {
    final OrderNoticeReceiver owner;

    GoodsOkListener(OrderNoticeReceiver owner2) {
        this.owner = owner2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
