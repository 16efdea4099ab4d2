/*
 * Click handler that brings back the tab bar: it makes the first four tab views visible, hides
 * callLayout and selects tab 1.
 */
package com.brasanix;

import android.view.View;

/**
 * Tab切换事件监听器.
 */
@SuppressWarnings("javadoc")
final class TabSwitchListener implements View.OnClickListener {
    final KC2011 activity;

    TabSwitchListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View v) {
        // Indexes 0 to 3 require the tab widget to hold at least four tabs.
        this.activity.tabWidget.getChildTabViewAt(0).setVisibility(View.VISIBLE);
        this.activity.tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);
        this.activity.tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);
        this.activity.tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);
        this.activity.callLayout.setVisibility(View.GONE);
        KC2011.selectTab(1);
    }
}
