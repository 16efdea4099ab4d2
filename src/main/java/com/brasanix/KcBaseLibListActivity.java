/*
 * List-screen base that creates a ListActivityHandler in onCreate and holds one receiver. On any
 * broadcast the receiver only unregisters itself; the intent is not passed on, and the final
 * handler cannot be overridden. onDestroy unregisters the receiver if it is still set.
 */
package com.brasanix;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public class KcBaseLibListActivity extends ListActivity {

    protected ListActivityHandler mBaseHandler;
    private final String TAG = "KcBaseLibListActivity";

    public Context mContext = this;

	//注册广播接收器
	protected KcBroadcastReceiver kcBroadcastReceiver;

	/**
	 * 处理广播接收器接收的广播
	 */
	protected final void handleKcBroadcast() {
        unregisterKcBroadcast();
	}


    protected void handleBaseMessage(Message msg){

    }

	protected final void unregisterKcBroadcast() {
		// The null check and reset let onDestroy call this safely after the receiver has already
		// removed itself.
		if (kcBroadcastReceiver != null) {
			unregisterReceiver(kcBroadcastReceiver);
			kcBroadcastReceiver = null;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseHandler = new ListActivityHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterKcBroadcast();
    }


    public class KcBroadcastReceiver extends BroadcastReceiver {

        KcBaseLibListActivity listActivity;

        {
            // The receiver is always bound to the enclosing activity, with no way to pass another
            // one.
            listActivity = KcBaseLibListActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listActivity.handleKcBroadcast();
        }
    }
}
