/*
 * Mirrors NegativeClickListener for the positive Button: it dismisses the dialog, then calls the
 * builder's positiveListener, if one is set, with which = -1 (BUTTON_POSITIVE).
 */
package com.brasanix;

import android.view.View;

/**
 * 确定按钮事件监听器 .
 */
@SuppressWarnings("javadoc")
final class PositiveClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    private final CustomDialog dialog;

    PositiveClickListener(DialogBuilder builder2, CustomDialog alertDialog) {
        this.builder = builder2;
        this.dialog = alertDialog;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
        if (this.builder.positiveListener != null) {
            this.builder.positiveListener.onClick(this.dialog, -1);
        }
    }
}
