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
		KcContactsListActivity.updatePanel(true);
this.activity.selectTab(0);
AppLog.info(this.activity.TAG, "container.getChildCount()="+this.activity.contactsBody.getChildCount());

// Both branches set the same visibility. The branches differ only in whether the embedded activity
// is built.
if(this.activity.contactsBody.getChildCount() > 0) {
	this.activity.contactsBody.setVisibility(View.VISIBLE);
	this.activity.oftenContactsBody.setVisibility(View.GONE);
    
} else {
	this.activity.contactsBody.setVisibility(View.VISIBLE);
	this.activity.oftenContactsBody.setVisibility(View.GONE);
	// Runs only when the container is empty. It embeds the window of the list activity started
	// under id "Module1", the id onCreate uses for it.
	this.activity.contactsBody.removeAllViews();
	this.activity.contactsBody.addView(
			this.activity.getLocalActivityManager().startActivity("Module1", 
					new Intent(this.activity, KcContactsListActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView());
}

	}

}
