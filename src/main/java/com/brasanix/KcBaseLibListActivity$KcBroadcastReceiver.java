package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KcBaseLibListActivity$KcBroadcastReceiver extends BroadcastReceiver {

    KcBaseLibListActivity listActivity;

    public KcBaseLibListActivity$KcBroadcastReceiver(KcBaseLibListActivity activity) {
        listActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards to the activity, which unregisters this receiver on the first broadcast.
        listActivity.handleKcBroadcast();
    }
}
