/*
 * Keeps one short, centred Toast and reuses it, so each show call sets new text on the same toast.
 */
package com.brasanix.base;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
	final Context context;
	private Toast toast;

	public ToastHelper(Context context) {
		this.context = context;
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		// 17 is the value of Gravity.CENTER, with no offset.
		this.toast.setGravity(17, 0, 0);
	}

	public final void show(CharSequence text) {
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}
}
