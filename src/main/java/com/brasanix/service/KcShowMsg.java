/*
 * Shows a notice in a window without a title bar. onCreate reads the body, button label, link,
 * link type and push id from the launching intent. It displays the body and label and keeps the
 * link fields and push id in package-visible fields. The button click goes to a
 * NoticeButtonClickListener built with this activity.
 */
package com.brasanix.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.ResourceLookup;

public class KcShowMsg extends Activity {
	private TextView contentText;
	private Button actionButton;
	private String messageBody;
	private String buttonText;
	Context activityContext = this;
	String messageLink;
	String pushId;
	String messageLinkType;
	private View.OnClickListener buttonClickListener = new NoticeButtonClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutRes(activityContext,
				"kc_notice_display"));
		Intent iIntent = getIntent();
		contentText = (TextView) findViewById(ResourceLookup.getIdRes(
				activityContext, "notice_content"));
		actionButton = (Button) findViewById(ResourceLookup.getIdRes(
				activityContext, "notice_buttontext"));
		messageBody = iIntent.getStringExtra("messagebody");
		messageLink = iIntent.getStringExtra("messagelink");
		messageLinkType = iIntent.getStringExtra("messagelinktype");
		buttonText = iIntent.getStringExtra("messagebuttontext");
		pushId = iIntent.getStringExtra("push_id");

		// A null or empty body or button text leaves whatever text the layout already defines.
		if (messageBody != null && messageBody.length() > 0) {
			contentText.setText(messageBody);
		}

		if (buttonText != null && buttonText.length() > 0) {
			actionButton.setText(buttonText);
		}

		actionButton.setOnClickListener(buttonClickListener);
	}
}
