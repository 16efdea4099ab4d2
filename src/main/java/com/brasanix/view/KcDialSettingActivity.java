/*
 * Settings screen with two rows for choosing the dial mode, backed by the stored "userDialValue"
 * flag, which reads as true when unset. onCreate reads the flag and shows the matching icon. The
 * default row's listener saves false and refreshes the icons, and the direct row has a listener of
 * its own.
 */
package com.brasanix.view;

import static com.brasanix.ResourceLookup.getIdRes;
import static com.brasanix.ResourceLookup.getLayoutRes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.KcBaseActivity;
import com.brasanix.base.SettingsStore;

public class KcDialSettingActivity extends KcBaseActivity {
	private LinearLayout directTypeLayout;
	private LinearLayout defaultTypeLayout;
	private ImageView defaultIcon;
	private ImageView directIcon;

	/**
	 * True shows the direct icon and hides the default icon, and false does the reverse, so
	 * exactly one icon is visible after each call.
	 */
	final void updateSelection(boolean defaultType ){
		if (defaultType)
		{
			defaultIcon.setVisibility(View.GONE);
			directIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			directIcon.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be found after setContentView, because updateSelection below needs both icons
		// bound.
		setContentView(getLayoutRes(mContext, "kc_dial_setting"));
		initTitleNavBar();
		showLeftNavaBtn();
		mTitleTextView.setText("拨打设置");

		defaultTypeLayout = (LinearLayout) findViewById(getIdRes(mContext,
				"dial_def_type"));

		directTypeLayout = (LinearLayout) findViewById(getIdRes(mContext,
				"dial_direct_type"));

		defaultIcon = (ImageView) findViewById(getIdRes(mContext, "select_diasetting_defalut_icon"));

		directIcon = (ImageView) findViewById(getIdRes(mContext, "select_diasetting_direct_icon"));

		final boolean defaultType = SettingsStore.getBoolean2(mContext,
				"userDialValue", true);
		updateSelection(defaultType);
			
		// 默认方式点击监听器
		defaultTypeLayout
				.setOnClickListener(new DefaultDialClickListener(this));

		// 直拨方式点击监听器
		directTypeLayout
				.setOnClickListener(new UserDialClickListener(this));
	}

}
