package com.vellevo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸(像素)和密度。
 */
public class Device {

	public static int getWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static float getDensity(Context context) {
		return metrics(context).density;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
