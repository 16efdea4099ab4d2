package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hides only the keyboard layout. The handler's shown state is left unchanged.
 */
final class HideSearchClickListener implements OnClickListener{
	
	
	final KcContactsListActivity activity;

	HideSearchClickListener(KcContactsListActivity kcContactsListActivity) {
		
		this.activity = kcContactsListActivity;
	}

	@Override
	public final void onClick(View view) {
		KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
	}

}
