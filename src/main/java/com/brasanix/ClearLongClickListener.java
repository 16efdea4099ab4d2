/*
 * Long-press version of clearing the search field: it wipes any text, moves the cursor to the end
 * and reports whether anything was cleared.
 */
package com.brasanix;

import android.view.View;

final class ClearLongClickListener implements View.OnLongClickListener {
	final KcBaseListActivity outerActivity;
	
	private ClearLongClickListener(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	/**
	 * The byte argument is unused; this constructor only forwards to the private one.
	 */
	ClearLongClickListener(KcBaseListActivity activity, byte b) {
		this(activity);
	}

	public final boolean onLongClick(View v) {
		boolean isClear = false;
		if (outerActivity.searchEdit.getText().length() > 0) {
			outerActivity.searchEdit.setText("");
			outerActivity.searchEdit.setSelection(outerActivity.searchEdit
					.getText().length());
			isClear = true;
		}

		// True consumes the long press only when text was cleared; otherwise the press passes on.
		return isClear;
	}
}
