/*
 * Tab-host base that creates a TabActivityHandler in onCreate, offers dialog helpers, and holds
 * one receiver in kcBroadcastReceiver. On a broadcast the receiver calls handleKcBroadcast, which
 * unregisters it and logs the msg extra. Subclasses override that method to handle the reply, and
 * onDestroy unregisters any receiver still set.
 */
package com.brasanix;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.brasanix.base.AppLog;

public class KcBaseLibTabActivity extends TabActivity {

    protected Context mContext = this;

    protected TabActivityHandler mBaseHandler;

    //注册广播接收器
    protected KcBroadcastReceiver kcBroadcastReceiver;
    private final String TAG = "KcBaseLibActivity";

    protected final void unregisterKcBroadcast() {
        if (kcBroadcastReceiver != null) {
            unregisterReceiver(kcBroadcastReceiver);
            kcBroadcastReceiver = null;
        }
    }

    /**
     * Works like a yes/no dialog but also passes cancelListener to the builder, alongside the two
     * button listeners.
     */
    protected final void showCancelableDialog(int title, String message,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener,
                                              DialogInterface.OnCancelListener cancelListener){
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitleRes(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", positiveListener);
        builder.setNegativeButton("取消", negativeListener);
        builder.setOnCancelListener(cancelListener);
        builder.build().show();
    }

    /**
     * 处理广播接收器接收的广播
     */
    protected void handleKcBroadcast(Context context, Intent intent) {
        // Unregistering before logging means the receiver handles only one broadcast.
        unregisterKcBroadcast();
        AppLog.info(TAG, intent.getStringExtra("msg"));
    }

    protected void handleBaseMessage(Message msg){

    }

    /**
     * Shows a single OK button with no Cancel option.
     */
    protected final void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveListener) {
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", positiveListener);
        builder.build().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseHandler = new TabActivityHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterKcBroadcast();
    }

    public class KcBroadcastReceiver extends BroadcastReceiver {
        final KcBaseLibTabActivity tabActivity;

        public KcBroadcastReceiver() {
            this(KcBaseLibTabActivity.this);
        }

        /**
         * The activity is stored as given with no fallback, so it must be non-null or onReceive
         * throws.
         */
        public KcBroadcastReceiver(KcBaseLibTabActivity activity) {
            super();
            tabActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            tabActivity.handleKcBroadcast(context, intent);
        }
    }
}
