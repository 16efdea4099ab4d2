/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.brasanix.dial;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
