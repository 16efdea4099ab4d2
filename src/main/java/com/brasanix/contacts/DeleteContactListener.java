/*
 * Positive-button handler of the delete-contact dialog. It deletes the page's contact by passing a
 * one-element id list, then closes the details page.
 */
package com.brasanix.contacts;

import android.content.DialogInterface;

import com.brasanix.AppUtil;

import java.util.ArrayList;

final class DeleteContactListener implements DialogInterface.OnClickListener
	{
		final KcContactDetailsActivity activity;

		DeleteContactListener(KcContactDetailsActivity activity)
			{
				this.activity = activity;
			}

		@Override
		public void onClick(DialogInterface arg0, int which)
			{
				ArrayList contactIds = new ArrayList();
				contactIds.add(activity.contactId);
				AppUtil.deleteContacts(activity.mContext, contactIds);
				activity.finish();
			}
	}
