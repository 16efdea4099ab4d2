/*
 * Shows the customer service hotline: it reads the number stored under "service_phone", shows it
 * after a fixed label, hands the same string to the call button's CallPhoneClickListener, and
 * registers the activity with the application.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

/**
 * @description 客服热线
 */

public class KcCustomerServiceActivity extends KcBaseActivity {

    private Button   callButton;
    private TextView phoneText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_customer_service"));
        initTitleNavBar();
        mTitleTextView.setText("客服热线");
        showLeftNavaBtn();
        phoneText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "customertext"));
        String phone = SettingsStore.getString2(mContext, "service_phone");
        // Unlike the about screen, the label is set even when the stored number is empty, and the
        // button then receives that empty number too.
        phoneText.setText("客服热线：" + phone);
        callButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "customerbutton"));
        callButton.setText("马上拨打");
        callButton.setOnClickListener(new CallPhoneClickListener(this, phone));
        KcApplication.getInstance().addActivity(this);
    }

}
