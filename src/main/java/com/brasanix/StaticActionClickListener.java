/*
 * On click, calls the static KcBaseListActivity.reset(); neither the stored activity nor the
 * clicked view is used.
 */
package com.brasanix;

import android.view.View;

final class StaticActionClickListener implements View.OnClickListener {
	final KcBaseListActivity outerActivity;
	StaticActionClickListener(KcBaseListActivity activity) {
		
		outerActivity = activity;
	}

	public final void onClick(View view) {
		KcBaseListActivity.reset();
	}
}
