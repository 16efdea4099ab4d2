/*
 * Hides the activity's custom keyboard on click. The layout is a static field of
 * KcContactsSelectActivity, so every instance shares it.
 */
package com.brasanix.recommend;

import android.view.View;

final class HideKeyboardListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		KcContactsSelectActivity.keyboardLayout.setVisibility(View.GONE);
	}

	HideKeyboardListener(KcContactsSelectActivity kcContactsSelectActivity)
	{
		activity = kcContactsSelectActivity;
	}

	final KcContactsSelectActivity activity;
}
