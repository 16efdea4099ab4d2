/*
 * On click, empties the activity's search field if it holds text and moves the cursor to its end;
 * an already empty field is left alone.
 */
package com.brasanix;

import android.view.View;

final class ClearInputListener implements View.OnClickListener {

	
	final KcBaseListActivity outerActivity;
	ClearInputListener(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	public final void onClick(View v) {
		if (outerActivity.searchEdit.getText().length() > 0) {
			outerActivity.searchEdit.setText("");
			outerActivity.searchEdit.setSelection(outerActivity.searchEdit
					.getText().length());
		}
	}
}
