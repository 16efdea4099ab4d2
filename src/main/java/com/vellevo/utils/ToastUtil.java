/*
 * Static helpers that show a Toast, short or long, from a context and either a text or a string
 * resource id; the class cannot be instantiated.
 */
package com.vellevo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * toast提示信息
 */
public class ToastUtil {
	
	private ToastUtil() {
		
	}
	
	public static final void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This overload passes msg as a string resource id, so it must name an existing resource, not
	 * a number to print.
	 */
	public final static void toastShort(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public final static void toastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
