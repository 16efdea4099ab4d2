/*
 * On click, marks the keyboard as hidden through the shared keyboardHandler when there is one, and
 * hides keyboardLayout.
 */
package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearSearchClickListener implements OnClickListener{
		
	    final KcContactsListActivity activity;
	  
	     ClearSearchClickListener(KcContactsListActivity kcContactsListActivity) {
			
			this.activity = kcContactsListActivity;
		}

		public final void onClick(View view) {
			if(KcContactsListActivity.keyboardHandler != null){
			  KcContactsListActivity.keyboardHandler.setKeyboardShown(false);
			}
			// This runs even when there is no handler, so the layout is hidden either way.
			KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
		  }
}
