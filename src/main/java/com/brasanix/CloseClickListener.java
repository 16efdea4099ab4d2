/*
 * On click, closes the HTML activity and then selects tab index 2 through KC2011's static
 * selectTab.
 */
package com.brasanix;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final KcHtmlActivity outerActivity;
	
	CloseClickListener(KcHtmlActivity activity) {
	
		outerActivity = activity;
	}

	public final void onClick(View v) {
		outerActivity.finish();
		KC2011.selectTab(2);
	}
}
