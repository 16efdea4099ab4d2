/*
 * On click, calls the activity's closeScreen; the clicked view itself is not used.
 */
package com.brasanix;

import android.view.View;

final class ListRefreshClickListener implements View.OnClickListener {
	
	final KcBaseListActivity outerActivity;
	ListRefreshClickListener(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	public final void onClick(View view) {
		outerActivity.closeScreen();

	}
}
