/*
 * Shows one pushed notice. Its body, title, link, link type, button text and push id come from
 * intent extras, each passed through nullToEmpty. It reuses the promotion layout: the body fills
 * the text view, with a placeholder when the body is empty. The action button carries the supplied
 * text, or is hidden when none is given. The same 1111 and 2112 stat pair as the promotion screen
 * brackets onCreate and onDestroy.
 */
package com.brasanix.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcCoreService;

public class KcNoticeContentActivity extends KcBaseActivity {


	private Button backButton;
	private TextView infoView;

	private Long startTime;

	private String body;
	private String title;
	/**
	 * linkUrl and linkType are left package-visible, unlike the other extras.
	 */
	String linkUrl;
	private String buttonText;
	String linkType;
	private String pushId;

    private View.OnClickListener backClickListener = new NoticeContentClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();

		AppConstants.recordStat(1111, startTime / 1000);

		super.onCreate(savedInstanceState);

		setContentView(ResourceLookup.getLayoutRes(mContext,"kc_favourate"));
		initTitleNavBar();
		mTitleTextView.setText("消息中心");
		showLeftNavaBtn();

		Intent intent = getIntent();

		body = KcCoreService.nullToEmpty(intent.getStringExtra("messagebody"));
		title = KcCoreService.nullToEmpty(intent.getStringExtra("messagetitle"));
		linkUrl = KcCoreService.nullToEmpty(intent.getStringExtra("messagelink"));
		buttonText = KcCoreService.nullToEmpty(intent.getStringExtra("messagebuttontext"));
		linkType = KcCoreService.nullToEmpty(intent.getStringExtra("messagelinktype"));
		pushId = KcCoreService.nullToEmpty(intent.getStringExtra("push_id"));


		infoView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "favourableInfoView"));
		if ("".equals(body)) {
			infoView.setText("无具体信息");
		} else {
			infoView.setText(body);
		}

		backButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "back1"));
		// An empty button text hides the button entirely rather than showing a blank label.
		if (buttonText != null && buttonText.length() > 0) {
			backButton.setText(buttonText);
		} else {
			backButton.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(backClickListener);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Records the milliseconds elapsed since startTime, which is set at the very top of
		// onCreate.
		AppConstants.recordStat(2112, System.currentTimeMillis() - startTime);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
