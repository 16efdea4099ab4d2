package com.brasanix.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.AppUtil;
import com.brasanix.dial.CallDialer;

/**
 * On any broadcast it gets, it reloads the pay info and shows it with CallDialer.showPromotion
 * in the promo and info views. The intent itself is never read.
 */
final class StatusReportReceiver extends BroadcastReceiver
{
    final KcRechargeMain activity;

    StatusReportReceiver(KcRechargeMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String payInfo = AppUtil.getPayInfo(activity.context);
        CallDialer.showPromotion(activity.promoTextView, activity.infoTextView, payInfo, activity.context);
    }
}
