/*
 * Filters the contact list on each edit of the search field and sets its text size to 13 when
 * empty and 15 otherwise.
 */
package com.brasanix;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final KcBaseListActivity outerActivity;
	SearchTextWatcher(KcBaseListActivity activity) {
		
		outerActivity = activity;
	}

	public final void afterTextChanged(Editable editable) {
		String filterStr = editable.toString();
		// This runs after every edit, including clearing, so an empty string also reaches
		// filterContacts.
		outerActivity.filterContacts(filterStr);
	}

	public final void beforeTextChanged(CharSequence s, int arg1, int arg2,
			int arg3) {
	}

	public final void onTextChanged(CharSequence s, int arg1, int arg2,
			int arg3) {
		if (s.length() == 0) {
			outerActivity.searchEdit.setTextSize(13.0f);
		} else {
			outerActivity.searchEdit.setTextSize(15.0f);
		}
	}
}
