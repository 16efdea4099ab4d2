/*
 * Collapses the shared dialpad whenever the call-log list changes scroll state, so the log gets
 * the full screen. It then tells the input-state listener that no input is shown and redraws the
 * dial tab's toggle icon.
 */
package com.brasanix.view;

import static com.brasanix.ResourceLookup.getDrawableRes;

import android.view.View;
import android.widget.AbsListView;

import com.brasanix.KC2011;

final class CallLogScrollListener implements AbsListView.OnScrollListener {
	
	private final KcDialActivity activity;

	CallLogScrollListener(final KcDialActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,int scrollState) {
		// Acts only while the dialpad is visible, so scroll-state changes after the first collapse
		// leave everything as it is.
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
