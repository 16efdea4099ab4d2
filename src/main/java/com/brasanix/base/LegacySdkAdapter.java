/*
 * SdkAdapter chosen at SDK 6 and below; its query always returns null.
 */
package com.brasanix.base;

import android.content.Context;

public final class LegacySdkAdapter extends SdkAdapter {
	@Override
	public final String[] query(Context context, String queryString) {
		return null;
	}
}
