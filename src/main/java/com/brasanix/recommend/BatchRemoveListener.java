/*
 * Opens the batch-delete confirmation dialog for the activity's selected contact ids, and passes
 * it a BatchRemoveConfirmListener that reaches the activity back through this object.
 */
package com.brasanix.recommend;

import android.view.View;

final class BatchRemoveListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		// With nothing selected, the click does nothing.
		if(activity.selectedItems.size() > 0)
			activity.showConfirmDialog("", "" + activity.selectedItems.size() + "", new BatchRemoveConfirmListener(this));
	}

	BatchRemoveListener(KcContactsSelectActivity kcContactsSelectActivity)
	{
		activity = kcContactsSelectActivity;
	}

	final KcContactsSelectActivity activity;
}
