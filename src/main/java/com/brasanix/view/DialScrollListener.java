/*
 * Collapses the shared dialpad once the name-suggestion list changes scroll state, giving the
 * results more room. It then reports that no input is shown and redraws the dial tab's toggle
 * icon.
 */
package com.brasanix.view;

import static com.brasanix.ResourceLookup.getDrawableRes;

import android.view.View;
import android.widget.AbsListView;

import com.brasanix.KC2011;

final class DialScrollListener implements AbsListView.OnScrollListener {
	
	private final KcDialActivity activity;

	DialScrollListener(final KcDialActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onScroll(final AbsListView view,final int firstVisibleItem,final int visibleItemCount,final int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,final int scrollState) {
		// The visibility check means later scroll-state changes while collapsed leave the views
		// and listener alone.
		if (KcDialActivity.dialpadLayout.getVisibility() == View.VISIBLE) {
			KcDialActivity.dialpadLayout.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			if (KcDialActivity.dialListener != null)
				KcDialActivity.dialListener.onInputStateChanged(false);
			activity.updateToggleIcon(KC2011.dialTabView, getDrawableRes(activity.context,
					"ic_tab_visibility_normal"), getDrawableRes(activity.context, "ic_tab_visibility_pressed"));
		}
	}

}
