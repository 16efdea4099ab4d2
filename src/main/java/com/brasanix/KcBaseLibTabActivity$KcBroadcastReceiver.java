package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KcBaseLibTabActivity$KcBroadcastReceiver extends BroadcastReceiver {
    final KcBaseLibTabActivity tabActivity;

    /**
     * Keeps the given activity so onReceive can call back; that activity unregisters this receiver
     * on the first broadcast.
     */
    public KcBaseLibTabActivity$KcBroadcastReceiver(KcBaseLibTabActivity activity) {
        super();
        tabActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tabActivity.handleKcBroadcast(context, intent);
    }
}
