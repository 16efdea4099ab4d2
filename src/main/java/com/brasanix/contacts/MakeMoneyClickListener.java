/*
 * Opens KcMakeMoneyActivity from the invite button on the last row of the frequent-contacts list.
 * It starts the activity from the activity's context with no extras.
 */
package com.brasanix.contacts;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.recommend.KcMakeMoneyActivity;

final class MakeMoneyClickListener implements OnClickListener{
	
	
	
	MakeMoneyClickListener(OftenContactsAdapter oftenContactsAdapter) {
		
		this.adapter = oftenContactsAdapter;
	}

	final OftenContactsAdapter adapter;

	@Override
	public final void onClick(View v) {
		
		Intent intent=new Intent(adapter.activity.activityContext,KcMakeMoneyActivity.class);
		adapter.activity.activityContext.startActivity(intent);
		
	}

}
