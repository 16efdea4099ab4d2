/*
 * Holds the five views of one past-call row, so CallLogDetailsAdapter finds them once and reuses
 * them through the row's tag.
 */
package com.brasanix.contacts;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 往期通话详情列表项的视图缓存
 */
final class CallLogDetailsHolder {
		LinearLayout rowLayout;

		ImageView callTypeIcon;

		TextView timeText;
		
		TextView moneyText;
		
		TextView durationText;

		final KcContactDetailsActivity activity;

		CallLogDetailsHolder(KcContactDetailsActivity activity) {
			this.activity = activity;
		}
	}
