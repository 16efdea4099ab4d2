/*
 * Formats the card password field of KcRechargeAll as the user types. It shows a length counter in
 * pwdNumView, targeting 19 characters for pay kind "702" and 18 for "703", with no target for
 * "701". It inserts a space whenever the typed length hits one of the five positions in
 * pwdDashPositions. The last seen length is kept so deletions pass through unformatted, and the
 * watcher unhooks itself while editing the text.
 */
package com.brasanix.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import com.brasanix.base.AppLog;

final class CardPwdWatcher
  implements TextWatcher
{
	final KcRechargeAll activity;
	/**
	 * Field length after the last pass; a smaller current length means the user deleted text.
	 */
	private int previousLength;
	CardPwdWatcher(KcRechargeAll activity)
	{
		this.activity = activity;
		previousLength = 0;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// The counter ignores spaces, so "1234 5678 9" counts 9 characters.
		String cardPwd = activity.pwdEditText.getText().toString().replaceAll(" ", "");
		if (activity.payKind.equals("701"))
			activity.pwdNumView.setText("(" + cardPwd.length() + ")");
		if (activity.payKind.equals("702"))
			activity.pwdNumView.setText("(" + cardPwd.length() + "/19)");
		if (activity.payKind.equals("703"))
			activity.pwdNumView.setText("(" + cardPwd.length() + "/18)");
		// Returning here on a deletion lets the user erase an auto-inserted space without it being
		// re-added.
		if (previousLength > activity.pwdEditText.getText().length())
		{
			previousLength = activity.pwdEditText.getText().length();
			return;
		}
		AppLog.info(activity.logTag, "dxCharSequence.length()=" + activity.pwdDashPositions.length + editable);
		// Removing the listener first stops the setText calls below from re-entering
		// afterTextChanged.
		activity.pwdEditText.removeTextChangedListener(this);
		// Five sequential checks, each seeing the length after any space added by the one before;
		// pwdDashPositions must have at least five entries.
		if (activity.pwdEditText.getText().length() == activity.pwdDashPositions[0])
		{
			// Text is rebuilt as editable plus a trailing space, and the cursor is moved to the
			// end so typing continues there.
			activity.pwdEditText.setText(editable + " ");
			activity.pwdEditText.setSelection(activity.pwdEditText.length());
			AppLog.info(activity.logTag, "mCardPwdEditText()=" + activity.pwdEditText.length());
		}
		if (activity.pwdEditText.getText().length() == activity.pwdDashPositions[1])
		{
			activity.pwdEditText.setText(editable+ " ");
			activity.pwdEditText.setSelection(activity.pwdEditText.length());
			AppLog.info(activity.logTag, "mCardPwdEditText()=" + activity.pwdEditText.length());
		}
		if (activity.pwdEditText.getText().length() == activity.pwdDashPositions[2])
		{
			activity.pwdEditText.setText(editable + " ");
			activity.pwdEditText.setSelection(activity.pwdEditText.length());
			AppLog.info(activity.logTag, "mCardPwdEditText()=" + activity.pwdEditText.length());
		}
		if (activity.pwdEditText.getText().length() == activity.pwdDashPositions[3])
		{
			activity.pwdEditText.setText(editable + " ");
			activity.pwdEditText.setSelection(activity.pwdEditText.length());
			AppLog.info(activity.logTag, "mCardPwdEditText()=" + activity.pwdEditText.length());
		}
		if (activity.pwdEditText.getText().length() == activity.pwdDashPositions[4])
		{
			activity.pwdEditText.setText(editable + " ");
			activity.pwdEditText.setSelection(activity.pwdEditText.length());
			AppLog.info(activity.logTag, "mCardPwdEditText()=" + activity.pwdEditText.length());
		}
		// Recorded after formatting so the next comparison includes inserted spaces.
		previousLength = activity.pwdEditText.getText().length();
		activity.pwdEditText.addTextChangedListener(this);
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count)
	{
	}
}
