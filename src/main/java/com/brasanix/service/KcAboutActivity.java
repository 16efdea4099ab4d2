/*
 * Shows the about screen: it inflates the kc_about layout, sets the title and back button, then
 * fills the support phone and version text from the values stored under "service_phone" and
 * "DfineV", and registers itself with the application's activity list.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.SettingsStore;

/**
 * @description 关于界面
 */
public class KcAboutActivity extends KcBaseActivity {

    private TextView kfMobileText;

    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_about"));

        initTitleNavBar();
        mTitleTextView.setText(getResources().getString(
                ResourceLookup.getStringRes(mContext, "text_about")));
        showLeftNavaBtn();
        kfMobileText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "kf_mobile"));
        versionText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "version_info_textview"));

        String version = SettingsStore.getString2(mContext, "DfineV");
        String mobile = SettingsStore.getString2(mContext, "service_phone");

        // Each stored value replaces the layout text only when it is non-empty, so an empty value
        // leaves whatever the layout already shows.
        if (mobile.length() > 0) {
            kfMobileText.setText(mobile);
        }
        if (version.length() > 0) {
            versionText.setText("版本号：V " + version);
        }
        KcApplication.getInstance().addActivity(this);
    }
}
