/*
 * Keeps the card serial field of KcRechargeAll formatted while the user types. It updates a digit
 * counter for pay kinds "701", "702" and "703", and appends a space when the typed length reaches
 * one of the four positions in serialDashPositions. It reads and writes the activity's
 * serialEditText, cardNumView and payKind. It remembers the last length it saw so that deletions
 * are left unformatted.
 */
package com.brasanix.recharge;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.brasanix.base.AppLog;

final class CardNumberWatcher
implements TextWatcher
{
	final KcRechargeAll activity;
	/**
	 * Field length after the previous pass, compared with the current length to tell a deletion
	 * from an insertion.
	 */
	private int previousLength;
	
	CardNumberWatcher(KcRechargeAll activity)
	{
		this.activity = activity;
		previousLength = 0;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Spaces are stripped so the counter shows only typed characters, e.g. "1234 5678" counts
		// 8.
		String serialNumber = activity.serialEditText.getText().toString().replaceAll(" ", "");
		if (activity.payKind.equals("701"))
			activity.cardNumView.setText("(" + serialNumber.length() + ")");
		if (activity.payKind.equals("702"))
			activity.cardNumView.setText("(" + Html.fromHtml("<font color=#DDDAAA>" + serialNumber.length() + "</font>") + "/15)");
		if (activity.payKind.equals("703"))
			activity.cardNumView.setText("(" + serialNumber.length() + "/19)");
		// On a deletion only the length is recorded, so backspacing over an inserted space does
		// not get it put straight back.
		if (previousLength > activity.serialEditText.getText().length())
		{
			previousLength = activity.serialEditText.getText().length();
			return;
		}
		AppLog.info(activity.logTag, "dxCharSequence.length()=" + activity.serialDashPositions.length + editable);
		// The watcher detaches while calling setText, since setText would fire afterTextChanged
		// again and recurse; it is re-added at the end.
		activity.serialEditText.removeTextChangedListener(this);
		// The four checks run in sequence, and each reads the length left by any append before it.
		if (activity.serialEditText.getText().length() == activity.serialDashPositions[0])
		{
			// Rebuilding the text as editable plus a space and moving the cursor to the end keeps
			// typing going at the end of the field.
			activity.serialEditText.setText(editable + " ");
			activity.serialEditText.setSelection(activity.serialEditText.length());
			AppLog.info(activity.logTag, "mCardNumberEditText()=" + activity.serialEditText.length());
		}
		if (activity.serialEditText.getText().length() == activity.serialDashPositions[1])
		{
			activity.serialEditText.setText(editable + " ");
			activity.serialEditText.setSelection(activity.serialEditText.length());
			AppLog.info(activity.logTag, "mCardNumberEditText()=" + activity.serialEditText.length());
		}
		if (activity.serialEditText.getText().length() == activity.serialDashPositions[2])
		{
			activity.serialEditText.setText(editable + " ");
			activity.serialEditText.setSelection(activity.serialEditText.length());
			AppLog.info(activity.logTag, "mCardNumberEditText()=" + activity.serialEditText.length());
		}
		if (activity.serialEditText.getText().length() == activity.serialDashPositions[3])
		{
			activity.serialEditText.setText(editable + " ");
			activity.serialEditText.setSelection(activity.serialEditText.length());
			AppLog.info(activity.logTag, "mCardNumberEditText()=" + activity.serialEditText.length());
		}
		// Stored after any appended spaces, so the next keystroke compares against the formatted
		// length.
		previousLength = activity.serialEditText.getText().length();
		activity.serialEditText.addTextChangedListener(this);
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
