/*
 * Positive-button handler for the clear-call-log dialog: it asks the core service to delete the
 * call log, using the dialing activity's context.
 */
package com.brasanix.view;

import android.content.DialogInterface;

import com.brasanix.base.KcCoreService;

final class ClearLogConfirmListener implements DialogInterface.OnClickListener {

	private final KcDialActivity activity;   

	ClearLogConfirmListener(final KcDialActivity activity){   
         this.activity = activity;   
    }   
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		KcCoreService.clearCallLog(activity.context);
	}

}
