/*
 * Base activity that keeps mContext pointing at itself, creates a BaseActivityHandler in onCreate,
 * and manages two one-shot broadcast receivers. A receiver stored in kcBroadcastReceiver or in
 * KcBroadcastReceiver_toTraceOrder calls the matching handle method. That method unregisters the
 * receiver and logs the intent's msg extra, and subclasses override it to act on the reply.
 * onDestroy unregisters kcBroadcastReceiver if it is still set.
 */
package com.brasanix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;

public class KcBaseLibActivity extends Activity {

    public Context mContext;
    public BaseActivityHandler mBaseHandler;
    private final String TAG = "KcBaseLibActivity";

    public KcBaseLibActivity(){
        // The activity itself; it is usable for resources and dialogs once the framework has
        // attached it, that is, from onCreate on.
        mContext = this;
    }

    protected KcCoreService kcCoreService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseHandler = new BaseActivityHandler(this);
    }

    //注册广播接收器
    public KcBroadcastReceiver kcBroadcastReceiver;

	/**
	 * 处理广播接收器接收的广播
	 */
	protected void handleKcBroadcast(Context context, Intent intent) {
        // Unregistering comes first so each registered receiver handles a single broadcast; an
        // overriding method should keep the super call or unregister the receiver itself.
        unregisterKcBroadcast();
        AppLog.info(TAG, intent.getStringExtra("msg"));
	}

	protected void handleBaseMessage(Message msg){

	}

	public void unregisterKcBroadcast() {
		// The null check and reset make repeat calls no-ops, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (kcBroadcastReceiver != null) {
			unregisterReceiver(kcBroadcastReceiver);
			kcBroadcastReceiver = null;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterKcBroadcast();
    }

    public KcApplication getKcApplication() {
        return (KcApplication) getApplicationContext();
    }

    protected KcBroadcastReceiver_toTraceOrder KcBroadcastReceiver_toTraceOrder;

    /**
     * 处理广播接收器接收的广播
     */
    protected void handleKcBroadcast_toTraceOrder(Context context, Intent intent) {
        unregisterKcBroadcast_toTraceOrder();
        AppLog.info(TAG, intent.getStringExtra("msg"));
    }

    protected void unregisterKcBroadcast_toTraceOrder() {
        if (KcBroadcastReceiver_toTraceOrder != null) {
            unregisterReceiver(KcBroadcastReceiver_toTraceOrder);
            KcBroadcastReceiver_toTraceOrder = null;
        }
    }

    /**
     * One-shot receiver for a KcCoreService reply: forwards it to handleKcBroadcast of the given
     * activity (by default the enclosing one).
     */
    public class KcBroadcastReceiver extends BroadcastReceiver {
        private final KcBaseLibActivity target;

        public KcBroadcastReceiver() {
            this(KcBaseLibActivity.this);
        }

        public KcBroadcastReceiver(KcBaseLibActivity activity) {
            // A null activity falls back to the enclosing one, so onReceive always has a target.
            this.target = activity != null ? activity : KcBaseLibActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            target.handleKcBroadcast(context, intent);
        }
    }

    /**
     * One-shot receiver for an order trace reply: forwards it to handleKcBroadcast_toTraceOrder.
     */
    public class KcBroadcastReceiver_toTraceOrder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleKcBroadcast_toTraceOrder(context, intent);
        }
    }
}
