/*
 * Text watcher that resizes the search field on every change: 16 when the text is empty, 20 when
 * it holds anything.
 */
package com.brasanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class SearchTextSizeWatcher implements TextWatcher {
	final KcBaseActivity activity;

	SearchTextSizeWatcher(KcBaseActivity myActivity, EditText searchEdit) {
		activity = myActivity;
		editText = searchEdit;
	}

	private final EditText editText;

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s.length() == 0) {
			// setTextSize(float) takes scaled pixels (sp), so both sizes follow the user's
			// font-scale setting.
			editText.setTextSize(16);
		} else {
			editText.setTextSize(20);
		}
	}
}
