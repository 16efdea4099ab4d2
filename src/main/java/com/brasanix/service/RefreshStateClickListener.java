/*
 * Refresh handler on the call-display screen that shows a status-fetching message and then starts
 * a state search.
 */
package com.brasanix.service;

import android.view.View;

import com.brasanix.ResourceLookup;

final class RefreshStateClickListener implements View.OnClickListener {
    final KcCallDisplayActivity activity;

    RefreshStateClickListener(KcCallDisplayActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        // The text is set before the search starts, so it shows while the search runs.
        this.activity.infoText.setText(ResourceLookup.getStringRes(this.activity.mContext, "get_state"));
        this.activity.startSearch();
    }
}
