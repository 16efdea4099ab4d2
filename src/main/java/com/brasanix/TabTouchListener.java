/*
 * Turns a tap on the already selected tab into a reselect event. On ACTION_UP over the current tab
 * view, it passes the view to the current activity's onTabReselected if that activity implements
 * TabReselectHandler.
 */
package com.brasanix;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.brasanix.view.TabReselectHandler;

/**
 * Tab触摸事件监听器.
 */
@SuppressWarnings("javadoc")
final class TabTouchListener implements View.OnTouchListener {
    final KC2011 activity;

    TabTouchListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // Action 1 is ACTION_UP; other actions and other tabs return false, so normal tab
        // switching stays with the TabHost.
        if (event.getAction() == 1) {
            if (v.equals(this.activity.getTabHost().getCurrentTabView())) {
                Context viewContext = this.activity.getCurrentActivity();
                if (viewContext instanceof TabReselectHandler) {
                    ((TabReselectHandler) viewContext).onTabReselected(v);
                }
                // The touch is consumed even when the current activity is not a
                // TabReselectHandler.
                ret = true;
            }
        }
        return ret;
    }
}
