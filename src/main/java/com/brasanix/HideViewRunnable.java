/*
 * When run, hides popupHint only if the activity's selectedIndex is still 0; INVISIBLE keeps its
 * layout space, and any other index leaves the hint shown.
 */
package com.brasanix;

import android.view.View;

final class HideViewRunnable implements Runnable {
	final KcBaseListActivity outerActivity;
	
	private HideViewRunnable(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	HideViewRunnable(KcBaseListActivity activity, byte b) {
		this(activity);
	}

	public final void run() {
		if (outerActivity.selectedIndex == 0) {
			outerActivity.popupHint.setVisibility(View.INVISIBLE);
		}

	}
}
