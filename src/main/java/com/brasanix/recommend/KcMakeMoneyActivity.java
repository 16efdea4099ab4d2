/*
 * Shows the invite-friends reward screen with fixed notice texts and a button that runs
 * InviteFriendListener. The number to invite comes from the smscontact extra and is stored in
 * recNumber, which the listener reads.
 */
package com.brasanix.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;
import com.brasanix.base.AppConstants;

public class KcMakeMoneyActivity extends KcBaseActivity {

	private TextView noticeView,contentView;
	private Button signInButton;
	String recNumber = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppConstants.recordStat(1121, new Long((System.currentTimeMillis()) / 1000));
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kc_makemoney"));
		initTitleNavBar();
		mTitleTextView.setText("");
		showLeftNavaBtn();
		
		noticeView = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "SigninNoticeView"));
		noticeView.setText("推荐好友成功\n即有机会获得最高5.5元/人奖励!");
		
		contentView = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "FavourateContentView"));
		contentView.setText("注:对方需通过邀请地址注册，登录软件后算推荐成功.");
		
		signInButton = (Button)findViewById(ResourceLookup.getIdRes(mContext, "SignInButton"));
		signInButton.setText("");
		signInButton.setOnClickListener(clickListener);
		
		// This replaces the initial value and is null when the extra is absent.
		// InviteFriendListener then opens the contact picker.
		recNumber = getIntent().getStringExtra("smscontact");
		KcApplication.getInstance().addActivity(this);
		
		
	}
	
	/**
	 * Created during construction, so it is ready when onCreate attaches it.
	 */
	private View.OnClickListener clickListener = new InviteFriendListener(this);

}
