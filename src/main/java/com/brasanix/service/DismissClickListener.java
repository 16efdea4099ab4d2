/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.brasanix.service;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final DisableClickListener host;

    DismissClickListener(DisableClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Any button routed here just closes the dialog.
        dialoginterface.dismiss();
    }
}
