/*
 * DialogBuilder installs this as its default cancel handler, and a cancelled dialog is then simply
 * dismissed.
 */
package com.brasanix;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final DialogBuilder builder;

    /**
     * The byte argument is ignored and only routes to the private constructor.
     */
    CancelDismissListener(DialogBuilder builder2, byte b) {
        this(builder2);
    }

    private CancelDismissListener(DialogBuilder builder2) {
        this.builder = builder2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
