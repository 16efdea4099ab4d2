/*
 * When a finger lifts on the tab that is already current, it tells the contacts list the tab was
 * reselected and consumes the touch.
 */
package com.brasanix;

import android.view.MotionEvent;
import android.view.View;

import com.brasanix.contacts.KcContactsListActivity;

@SuppressWarnings("javadoc")
final class ContactsTouchListener implements View.OnTouchListener {
    final KC2011 activity;

    ContactsTouchListener(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // Action 1 is ACTION_UP; other actions and other tabs return false, so the TabHost still
        // switches tabs.
        if (event.getAction() == 1 && v.equals(this.activity.getTabHost().getCurrentTabView())) {
            KcContactsListActivity.onTabReselected();
            ret = true;
        }
        return ret;
    }
}
