/*
 * On every tab change, whatever the tab id, it resets the activity's indicatorView to the normal
 * and pressed visibility icons through setTabIcon.
 */
package com.brasanix;

import android.widget.TabHost;

/**
 * 页签切换事件监听器.
 *
 */
@SuppressWarnings("javadoc")
final class TabChangeListener implements TabHost.OnTabChangeListener {
    final KC2011 activity;

    /**
     * The byte argument is ignored and only routes to the private constructor.
     */
    TabChangeListener(KC2011 mainActivity, byte b) {
        this(mainActivity);
    }

    private TabChangeListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onTabChanged(String tabId) {
        this.activity.setTabIcon(this.activity.indicatorView, ResourceLookup.getDrawableRes(this.activity.context, "ic_tab_visibility_normal"), ResourceLookup.getDrawableRes(this.activity.context, "ic_tab_visibility_pressed"));
    }
}
