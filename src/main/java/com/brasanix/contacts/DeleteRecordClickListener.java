/*
 * Handles a tap on a frequent-contact row's call area by passing the activity and the row position
 * to KcOftenContactsActivity.dialContact.
 */
package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

final class DeleteRecordClickListener implements OnClickListener{
	   private final int position;
final OftenContactsAdapter adapter;
	   
	DeleteRecordClickListener(OftenContactsAdapter oftenContactsAdapter, int position) {
		
		this.adapter = oftenContactsAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		KcOftenContactsActivity.dialContact(this.adapter.activity, position);
	}

}
