/*
 * Shows the current promotion text from AppUtil.getFavourableInfo, or a fixed placeholder when
 * that text is empty, under a title bar with a back control. It also shows one button labelled for
 * recharging, which is wired to FavourableCloseListener. Timing stats bracket the screen's life:
 * onCreate records code 1111 with the start time in seconds, and onDestroy records code 2112 with
 * the milliseconds elapsed since then.
 */
package com.brasanix.service;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;

public class KcFavourableActivity extends KcBaseActivity {

	private TextView infoView;
	private Button backButton;

    private View.OnClickListener backClickListener = new FavourableCloseListener(this);

	private Long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();

		AppConstants.recordStat(1111, startTime / 1000);

		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getLayoutRes(mContext,"kc_favourate"));
		initTitleNavBar();
		mTitleTextView.setText("最新优惠");
		showLeftNavaBtn();

		infoView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "favourableInfoView"));
		String favourableInfo = AppUtil.getFavourableInfo(mContext);
		// Only the exact empty string gets the placeholder; any other value, including null, is
		// passed to setText as it is.
		if ("".equals(favourableInfo)) {
			infoView.setText("暂无优惠活动");
		} else {
			infoView.setText(favourableInfo);
		}

		backButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "back1"));
		backButton.setText("我要充值");
		backButton.setOnClickListener(backClickListener);

		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppConstants.recordStat(2112, System.currentTimeMillis() - startTime);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
