/*
 * Handles the confirm button of the batch-delete dialog: it deletes the selected contacts and, if
 * that succeeds, empties the selection and resets the count label.
 */
package com.brasanix.recommend;

import android.content.DialogInterface;

import com.brasanix.AppUtil;

final class BatchRemoveConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		// When deleteContacts returns false, the selection and the label are left as they were.
		if (AppUtil.deleteContacts(listener.activity.mContext,
				listener.activity.selectedItems)) {
			listener.activity.selectedItems.clear();
			listener.activity.confirmButton.setText((new StringBuilder())
					.append(listener.activity.selectedItems.size()).append(")")
					.toString());
		}
	}

	BatchRemoveConfirmListener(BatchRemoveListener batchremovelistener) {
		listener = batchremovelistener;
	}

	final BatchRemoveListener listener;

}
