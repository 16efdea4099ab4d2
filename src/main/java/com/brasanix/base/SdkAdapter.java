/*
 * Picks a query implementation by SDK level, read once at class load: ModernSdkAdapter above 6,
 * LegacySdkAdapter otherwise.
 */
package com.brasanix.base;

import android.content.Context;
import android.os.Build;

public abstract class SdkAdapter {
	private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	public static SdkAdapter create() {
		return sdkVersion > 6 ? new ModernSdkAdapter() : new LegacySdkAdapter();
	}
	
	public abstract String[] query(Context context, String queryString);

}
