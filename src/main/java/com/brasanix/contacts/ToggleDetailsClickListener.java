package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.ResourceLookup;
import com.brasanix.dial.CallDialer;

/**
 * Switches the detail list between its collapsed and expanded item sets and flips the arrow image
 * to match.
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
		if(this.activity.expanded){
			this.activity.expanded=false;
			this.activity.arrowImage.setImageResource(ResourceLookup.getDrawableRes(this.activity.mContext,"up_img"));
			
			// Collapsing shows "up_img", expanding shows "down_img".
			this.activity.numbersAdapter.setItems(this.activity.collapsedItems);
			this.activity.numbersAdapter.notifyDataSetChanged();
		}
		else{
			this.activity.expanded=true;
			this.activity.arrowImage.setImageResource(ResourceLookup.getDrawableRes(this.activity.mContext,"down_img"));
			this.activity.numbersAdapter.setItems(this.activity.expandedItems);
			this.activity.numbersAdapter.notifyDataSetChanged();
		}
		// The height is refit after the data change so it matches the new row count. It must
		// follow notifyDataSetChanged.
		CallDialer.fitListViewHeight(this.activity.detailsListView);
	}

}
