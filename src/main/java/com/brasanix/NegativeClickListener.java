/*
 * Links the dialog's negative Button to the builder's negativeListener. It dismisses first, then
 * calls the listener, if one is set, with which = -2 (BUTTON_NEGATIVE).
 */
package com.brasanix;

import android.view.View;

@SuppressWarnings("javadoc")
final class NegativeClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    private final CustomDialog dialog;

    NegativeClickListener(DialogBuilder builder2, CustomDialog alertDialog) {
        this.builder = builder2;
        this.dialog = alertDialog;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
        if (this.builder.negativeListener != null) {
            this.builder.negativeListener.onClick(this.dialog, -2);
        }
    }
}
