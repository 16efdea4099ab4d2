package com.brasanix.contacts;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.base.AppLog;

/**
 * Shows the contacts tab. The list activity is embedded on the first visit only.
 */
final class ShowContactsTabListener implements OnClickListener{
	
	final KcContactsCollectionActivity activity;
	
	ShowContactsTabListener(KcContactsCollectionActivity kcContactsCollectionActivity) {
		
	  this.activity = kcContactsCollectionActivity;
	}

	public final void onClick(View view) {
		KcContactsListActivity.setContactsTabActive(true);
this.activity.switchTab(0);
AppLog.info(this.activity.logTag, "container.getChildCount()="+this.activity.contactsContainer.getChildCount());

// Both branches set the same visibility. The branches differ only in whether the embedded activity
// is built.
if(this.activity.contactsContainer.getChildCount() > 0) {
	this.activity.contactsContainer.setVisibility(View.VISIBLE);
	this.activity.oftenContainer.setVisibility(View.GONE);
    
} else {
	this.activity.contactsContainer.setVisibility(View.VISIBLE);
	this.activity.oftenContainer.setVisibility(View.GONE);
	// Runs only when the container is empty. It embeds the window of the activity started under id
	// "Module3".
	this.activity.contactsContainer.removeAllViews();
	this.activity.contactsContainer.addView(
			this.activity.getLocalActivityManager().startActivity("Module3", 
					new Intent(this.activity, KcContactsListActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView());
}

	}

}
