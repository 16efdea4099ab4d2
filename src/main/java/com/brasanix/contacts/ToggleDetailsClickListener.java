package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.ResourceLookup;
import com.brasanix.dial.CallDialer;

/**
 * Switches the call list of the details page between its first three calls and all calls, and
 * flips the arrow to match. hasMoreCalls is true while the list is collapsed (arrow down), so the
 * first tap expands.
 */
final class ToggleDetailsClickListener implements OnClickListener{
	
	final KcContactDetailsActivity activity;
	
	
	
	private ToggleDetailsClickListener(KcContactDetailsActivity kcContactDetailsActivity) {
		
		this.activity = kcContactDetailsActivity;
	}

	ToggleDetailsClickListener(KcContactDetailsActivity kcContactDetailsActivity, byte unused) {
		this(kcContactDetailsActivity);
	}



	@Override
	public final void onClick(View view) {
		if(this.activity.hasMoreCalls){
			this.activity.hasMoreCalls=false;
			this.activity.upDownButton.setImageResource(ResourceLookup.getDrawableRes(this.activity.mContext,"up_img"));
			
			// Expanding shows "up_img", collapsing shows "down_img".
			this.activity.callLogAdapter.setItems(this.activity.allCalls);
			this.activity.callLogAdapter.notifyDataSetChanged();
		}
		else{
			this.activity.hasMoreCalls=true;
			this.activity.upDownButton.setImageResource(ResourceLookup.getDrawableRes(this.activity.mContext,"down_img"));
			this.activity.callLogAdapter.setItems(this.activity.firstCalls);
			this.activity.callLogAdapter.notifyDataSetChanged();
		}
		// The height is refit after the data change so it matches the new row count. It must
		// follow notifyDataSetChanged.
		CallDialer.fitListViewHeight(this.activity.callLogListView);
	}

}
