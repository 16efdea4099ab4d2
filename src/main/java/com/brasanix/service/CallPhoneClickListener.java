/*
 * Click handler for a customer-service phone number. It reads the stored balance and login state
 * to choose between a dialog offering two ways to call and the system dialer.
 */
package com.brasanix.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.SettingsStore;

final class CallPhoneClickListener implements View.OnClickListener {
    private String phoneNumber = "";
    final KcCustomerServiceActivity activity;

    public CallPhoneClickListener(KcCustomerServiceActivity kcCustomerServiceActivity, String s) {
        this.activity = kcCustomerServiceActivity;
        this.phoneNumber = s;
    }

    @Override
    public final void onClick(View view) {
        // A missing or empty BASICBALANCE setting leaves the balance at 0, which sends the click
        // to the dialer.
        float balance = 0F;
        String s = SettingsStore.getString(this.activity.mContext, "BASICBALANCE");
        if (s != null && !s.equals("")) {
            balance = Float.parseFloat(s);
        }
        // The choice dialog appears only when logged in with a balance of at least 0.15; for
        // example "0.10" parses to 0.10, which is below 0.15, so the else branch opens the dialer.
        if (this.activity.isLogin() && !(balance < 0.15F)) {
            // The product-dial label is paired with ExitConfirmListener and the handset label with
            // DialConfirmListener, in the same argument order.
            this.activity.showYesNoDialog("提示", (new StringBuilder("您可以选择")).append(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.mContext, "product"))).append("电话或本地手机拨打客服热线").toString(), (new StringBuilder(String.valueOf(this.activity.getResources().getString(ResourceLookup.getStringRes(this.activity.mContext, "product"))))).append("拨打").toString(), "手机拨打", new ExitConfirmListener(this.activity, this.phoneNumber), new DialConfirmListener(this.activity, this.phoneNumber));
        } else {
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse((new StringBuilder("tel:")).append(this.phoneNumber).toString()));
            this.activity.startActivity(intent);
        }
    }
}
