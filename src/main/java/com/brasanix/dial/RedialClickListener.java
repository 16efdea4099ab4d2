/*
 * Dialog button listener that keeps the call details from the first-call notice and starts the
 * call through CallDialer.startCall once the user confirms.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.DialogInterface;

// 确定拨打
final class RedialClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String calledName;
    /**
     * Already stripped of spaces and hyphens by CallDialer.dial before it is stored.
     */
    private final String calledNumber;
    private final String localName;

    RedialClickListener(final String calledName, final String calledNumber, final String localName,
                    final Context context) {
        this.calledName = calledName;
        this.calledNumber = calledNumber;
        this.localName = localName;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        CallDialer.startCall(calledName, calledNumber, localName, context);
    }
}
