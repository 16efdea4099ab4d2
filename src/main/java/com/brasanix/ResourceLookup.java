/*
 * Turns resource names into ids at runtime with Resources.getIdentifier, one method per resource
 * type, looking in the given context's package. getIdentifier returns 0 when no resource of that
 * type has the name.
 */
package com.brasanix;

import android.content.Context;

import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;

public final class ResourceLookup {

	public static int getIdRes(Context context, String s) {
		// Only this method accepts a null context, falling back to the application context; it
		// also logs every lookup.
		if (context == null)
			context = KcApplication.getAppContext();
		int si = context.getResources().getIdentifier(s, "id",
				context.getPackageName());
		AppLog.info("GDK", "name=" + s + "resid=" + si);
		return si;
	}

	public static int getLayoutRes(Context context, String s) {
		return context.getResources().getIdentifier(s, "layout",
				context.getPackageName());
	}

	public static int getDrawableRes(Context context, String s) {
		return context.getResources().getIdentifier(s, "drawable",
				context.getPackageName());
	}

	public static int getStringRes(Context context, String s) {
		return context.getResources().getIdentifier(s, "string",
				context.getPackageName());
	}

	public static int getColorRes(Context context, String s) {
		return context.getResources().getIdentifier(s, "color",
				context.getPackageName());
	}
}
