/*
 * Keeps the dial screen in step with the input field. Non-empty text turns on search mode, hides
 * the call log and its title, and filters the suggestion adapter by the typed text. An empty field
 * brings the call log back and clears the shared search results. The watcher also sets the static
 * digit flag, font size and colour, and reports the input state to the shared listener.
 */
package com.brasanix.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;

final class DialNumberWatcher implements TextWatcher {
	private final KcDialActivity activity;

	DialNumberWatcher(final KcDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
		if (editable.toString().length() > 0) {
			KcDialActivity.hasDigits = true;
			// Example: typing "1" raises the size from 18 to 28, and deleting back to an empty
			// field drops it to 18.
			activity.phoneNumberView.setTextSize(28);
			activity.phoneNumberView.setTextColor(activity.context.getResources().getColor(
					ResourceLookup.getColorRes(activity.context, "callog_btnin_txt_color")));

		} else {
			KcDialActivity.hasDigits = false;
			activity.phoneNumberView.setTextSize(18);

		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence inputNumber, final int start, final int before, final int count) {
		String checkNumber = inputNumber.toString();
		KcDialActivity.isSearchMode = checkNumber.length() > 0;
		if (checkNumber.length() > 0) {
			activity.callLogListView.setVisibility(View.GONE);
			activity.titleLayout.setVisibility(View.GONE);
			activity.dialListAdapter.getFilter().filter(checkNumber);

		} else {
			activity.callLogListView.setVisibility(View.VISIBLE);
			activity.titleLayout.setVisibility(View.VISIBLE);
			AppConstants.dialSearchResults.clear();
			activity.dialListAdapter.notifyDataSetChanged();
		}

		// Sent on every change, true only while text is present; a null listener skips the call.
		if (checkNumber.length() > 0 && KcDialActivity.dialListener != null)
			KcDialActivity.dialListener.onInputStateChanged(true);
		else if (KcDialActivity.dialListener != null)
			KcDialActivity.dialListener.onInputStateChanged(false);

	}

}
