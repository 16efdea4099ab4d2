/*
 * When the search field is touched, this stops the system soft keyboard from appearing and shows
 * the activity's own keyboard layout instead.
 */
package com.brasanix.recommend;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Method;

final class InputTouchListener
	implements android.view.View.OnTouchListener
{

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// On API level 10 and below, the input type is cleared. Newer levels instead turn off
		// show-on-focus through reflection.
		if(sdkVersion <= 10)
		{
			activity.searchEdit.setInputType(0);
		} else
		{
			activity.getWindow().setSoftInputMode(3);
			// The two reflective calls try different method names and sit in separate try blocks,
			// so a missing method in the first does not stop the second.
			try
			{
				Method setShowSoftInputMethod = android.widget.EditText.class.getMethod("setSoftInputShownOnFocus", new Class[] {
					Boolean.TYPE
				});
				setShowSoftInputMethod.setAccessible(true);
				setShowSoftInputMethod.invoke(activity.searchEdit, new Object[] {
					Boolean.valueOf(false)
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				Method setShowSoftInputMethodHide = android.widget.EditText.class.getMethod("setShowSoftInputOnFocus", new Class[] {
					Boolean.TYPE
				});
				setShowSoftInputMethodHide.setAccessible(true);
				setShowSoftInputMethodHide.invoke(activity.searchEdit, new Object[] {
					Boolean.valueOf(false)
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		KcContactsSelectActivity.keyboardLayout.setVisibility(View.VISIBLE);
		// Returning false leaves the touch unconsumed, so the field still handles it normally.
		return false;
	}

	InputTouchListener(KcContactsSelectActivity kcContactsSelectActivity)
	{
		activity = kcContactsSelectActivity;
	}

	final KcContactsSelectActivity activity;
}
