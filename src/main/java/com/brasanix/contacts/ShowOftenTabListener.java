/*
 * Switches the collection screen to the frequent-contacts tab. If its container already holds a
 * view, it only swaps visibility with the contacts body; otherwise it starts
 * KcOftenContactsActivity under the local id "Module3" and embeds that activity's window.
 */
package com.brasanix.contacts;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.base.AppLog;

final class ShowOftenTabListener implements OnClickListener{
     
		final KcContactsCollectionActivity activity;
		ShowOftenTabListener(KcContactsCollectionActivity kcContactsCollectionActivity) {
			this.activity = kcContactsCollectionActivity;
		}
		public final void onClick(View view) {
			// Called with false before selecting tab 1, the counterpart of the contacts tab
			// listener, which passes true.
			KcContactsListActivity.updatePanel(false);
			this.activity.selectTab(1);
			
			AppLog.info(this.activity.TAG, "container1.getChildCount()="+this.activity.oftenContactsBody.getChildCount());
			
		if(this.activity.oftenContactsBody.getChildCount() > 0) {
			    this.activity.oftenContactsBody.setVisibility(View.VISIBLE);
			    this.activity.contactsBody.setVisibility(View.GONE);

			} else {
				this.activity.oftenContactsBody.setVisibility(View.VISIBLE);
				this.activity.contactsBody.setVisibility(View.GONE);
				this.activity.oftenContactsBody.removeAllViews();
				this.activity.oftenContactsBody.addView(
						this.activity.getLocalActivityManager().startActivity("Module3", 
								new Intent(this.activity, KcOftenContactsActivity.class).addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			}

		}

}
