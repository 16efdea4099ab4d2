package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hides the keyboard layout and tells the tab bar, which shows its tabs again.
 */
final class HideSearchClickListener implements OnClickListener{
	
	
	final KcContactsListActivity activity;

	HideSearchClickListener(KcContactsListActivity kcContactsListActivity) {
		
		this.activity = kcContactsListActivity;
	}

	@Override
	public final void onClick(View view) {
		KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
		if (KcContactsListActivity.keyboardHandler != null)
			KcContactsListActivity.keyboardHandler.setKeyboardShown(false);
	}

}
