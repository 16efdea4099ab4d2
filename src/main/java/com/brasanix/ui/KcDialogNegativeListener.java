/*
 * Closes the dialog activity when its negative button is tapped, without sending feedback or
 * opening any link.
 */
package com.brasanix.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class KcDialogNegativeListener implements
OnClickListener {
	final KcDialogActivity activity;
	KcDialogNegativeListener(KcDialogActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (final View v) {
		activity.finish();
	}
}
