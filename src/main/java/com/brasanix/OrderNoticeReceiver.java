/*
 * On each broadcast it first clears any pending order state, then picks at most one
 * recharge-result dialog from which card-number strings in SettingsStore are non-empty: both, only
 * succeeded, or only failed. Each dialog is built with DialogBuilder and has OK and cancel
 * handlers that only dismiss it. When a dialog is shown, all six result strings are blanked so the
 * same result is not reported twice. When none is shown, they stay as they are for a later
 * broadcast.
 */
package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.AppLog;
import com.brasanix.base.SettingsStore;

/**
 * Shows at most one recharge-result dialog, chosen by which SettingsStore order texts are
 * non-empty, then clears those texts.
 */
@SuppressWarnings("javadoc")
final class OrderNoticeReceiver extends BroadcastReceiver {
    final KC2011 activity;

    OrderNoticeReceiver(KC2011 mainActivity) {
        this.activity = mainActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        AppLog.info("KcActivityMain", "KcUserConfig.showOrderNum=" + SettingsStore.orderListState);
        // This reset runs before the dialog choice and apart from it: state 1 becomes 0, and the
        // stored ORDERID, ORDERCARD and ORDERPWD are blanked.
        if (SettingsStore.orderListState == 1) {
            SettingsStore.orderListState = 0;
            SettingsStore.putString(this.activity.context, "ORDERID", "");
            SettingsStore.putString(this.activity.context, "ORDERCARD", "");
            SettingsStore.putString(this.activity.context, "ORDERPWD", "");
        }
        // Logs the lengths as "failed+succeeded", e.g. "0+12". length() is called on these
        // strings, so they must be non-null.
        AppLog.info("KcActivityMain", new StringBuilder(String.valueOf(SettingsStore.failedCardNo.length())).append("+").append(SettingsStore.succeededCardNos.length()).toString());
        // Mixed result: failedCardNo "123" with succeededCardNos "456" takes this branch and shows
        // the success and failure texts together.
        if (SettingsStore.failedCardNo.length() > 0 && SettingsStore.succeededCardNos.length() > 0) {
            if (SettingsStore.succeededMessage.length() == 0 && SettingsStore.succeededCardNos.length() == 0) {
                return;
            }
            // The message lists the succeeded card numbers, then the success and failure texts.
            new DialogBuilder(this.activity.context).setTitle(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "lb_alter"))).setMessage(
             "尊敬的用户,你刚提交的充值卡号为:"
              + SettingsStore.succeededCardNos + "\n" + SettingsStore.succeededMessage + SettingsStore.failedMessage).setPositiveButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "ok")), new OrderOkListener(this)).setNegativeButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "cancel")), new OrderCancelListener(this)).build().show();
            // Clearing after show() is safe because the dialog already holds its message; the next
            // broadcast then finds empty strings and shows nothing.
            SettingsStore.succeededMessage = "";
            SettingsStore.failedMessage = "";
            SettingsStore.failedCardNo = "";
            SettingsStore.succeededCardNos = "";
            SettingsStore.failedCardPwd = "";
            SettingsStore.succeededCardPwds = "";
        } else if (SettingsStore.failedCardNo.length() == 0 && SettingsStore.succeededCardNos.length() > 0) {
            if (SettingsStore.succeededMessage.length() != 0) {
                new DialogBuilder(this.activity.context).setTitle(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "lb_alter"))).setMessage(
                 "尊敬的用户,你刚提交的充值" + SettingsStore.succeededMessage).setPositiveButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "ok")), new ChargeOkListener(this)).setNegativeButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "cancel")), new ChargeCancelListener(this)).build().show();
                SettingsStore.succeededMessage = "";
                SettingsStore.failedMessage = "";
                SettingsStore.failedCardNo = "";
                SettingsStore.succeededCardNos = "";
                SettingsStore.failedCardPwd = "";
                SettingsStore.succeededCardPwds = "";
            }
        } else if (SettingsStore.failedCardNo.length() > 0 && SettingsStore.succeededCardNos.length() == 0 && SettingsStore.failedMessage.length() != 0) {
            new DialogBuilder(this.activity.context).setTitle(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "lb_alter"))).setMessage(
             "尊敬的用户,你刚提交的充值" + SettingsStore.failedMessage).setPositiveButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "ok")), new GoodsOkListener(this)).setNegativeButton(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.context, "cancel")), new GoodsCancelListener(this)).build().show();
            SettingsStore.succeededMessage = "";
            SettingsStore.failedMessage = "";
            SettingsStore.failedCardNo = "";
            SettingsStore.succeededCardNos = "";
            SettingsStore.failedCardPwd = "";
            SettingsStore.succeededCardPwds = "";
        }
    }
}
