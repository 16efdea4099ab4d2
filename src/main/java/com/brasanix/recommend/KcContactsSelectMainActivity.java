/*
 * Hosts KcContactsSelectActivity inside its own title frame. It records a stat and loads the
 * tab-host layout. It then starts the embedded activity through the local activity manager,
 * forwarding the BATCHREMOVE extra, and adds that activity's window to the body container. Last,
 * it registers with KcApplication and looks up the title bar views.
 */
package com.brasanix.recommend;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.AppConstants;

public class KcContactsSelectMainActivity extends ActivityGroup{
	protected TextView titleView;
	protected TextView rightTitleView;
	protected ImageView backButton,settingButton;
	private LinearLayout lineLeftLayout,lineRightLayout,navLeftLayout,navRightLayout;
	private FrameLayout bodyContainer = null;
	private TextView titleText;
	public Context context = this;
	private boolean batchRemove = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConstants.recordStat(1122, new Long((System.currentTimeMillis()) / 1000));
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutRes(context,"kc_contacts_select_tabhost"));
		titleText = (TextView)findViewById(ResourceLookup.getIdRes(context, "sys_title_txt"));
		
		
		// 删除模式
		batchRemove = getIntent().getBooleanExtra("BATCHREMOVE", false);

		if (batchRemove){
			titleText.setText("");
		}else{
			titleText.setText("");
		}
		
		
		bodyContainer = (FrameLayout) findViewById(ResourceLookup.getIdRes(context, "contacts_select_body"));
		// Module1 is the key under which the local activity manager tracks the embedded activity.
		final Window w = getLocalActivityManager().startActivity(
				"Module1",
				new Intent(this, KcContactsSelectActivity.class)
						.putExtra("BATCHREMOVE", batchRemove)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				);
		// The child's decor view becomes the body of this screen, so its list and buttons appear
		// below the title.
		bodyContainer.addView(w.getDecorView());

		

		KcApplication.getInstance().addActivity(this);
		
		// titleView refers to the same view as titleText.
		titleView = (TextView)findViewById(ResourceLookup.getIdRes(context, "sys_title_txt"));
		rightTitleView = (TextView)findViewById(ResourceLookup.getIdRes(context, "title_right_txt"));
		navLeftLayout = (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "btn_nav_left"));
		navRightLayout = (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "btn_nav_right"));
		backButton = (ImageView)findViewById(ResourceLookup.getIdRes(context, "title_back"));
		settingButton = (ImageView)findViewById(ResourceLookup.getIdRes(context, "title_setting"));
		lineLeftLayout = (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "title_vertical_line_left"));
		lineRightLayout = (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "title_vertical_line_right"));
		
	}

}
