/*
 * Shows an activity styled as a dialog, whose content is chosen from intent extras in a fixed
 * order: a call-failure notice, a caller-supplied message, a system announcement, or a push
 * message with title, body, link and button text. The first three cases hide the negative button
 * and show a single confirm button, while the push case shows both buttons. Separate listener
 * classes handle the clicks. They read the package-visible fields callDialog, link, linkType and
 * pushId, so onCreate must fill those fields before any click.
 */
package com.brasanix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcCoreService;

public class KcDialogActivity extends Activity {
  /**
   * Refers to this activity and serves as the Context for resource lookups here and in the
   * listeners.
   */
  Context   context  =   this;
	private TextView messageView;
	private TextView titleView;
	private Button   positiveButton;
	private Button   negativeButton;
	
	private String title;
	private String body;
	private String buttonText;
	String link;
	String pushId;
	String linkType;
	/**
	 * Holds the CALLDIALOG extra. KcDialogPositiveListener checks it to decide between only
	 * closing and also acting on the push link.
	 */
	boolean callDialog=false;
	private boolean systemAccount=false;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (ResourceLookup.getLayoutRes(context,"kc_myself_dialog"));
		// All three flags default to false, so an intent carrying none of them falls through to
		// the push-message branch.
		callDialog= getIntent().getBooleanExtra("CALLDIALOG", false);
		systemAccount=getIntent().getBooleanExtra("SystemAccount", false);
		boolean mShowTishi=getIntent().getBooleanExtra("mShowTishi", false);
		// callDialog takes precedence when several flags are set, then mShowTishi, then
		// SystemAccount.
		if(callDialog){
			messageView = (TextView)findViewById (ResourceLookup.getIdRes(context,"message"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			negativeButton = (Button)findViewById (ResourceLookup.getIdRes(context,"negativeButton"));
			negativeButton.setVisibility(View.GONE);
			titleView = (TextView)findViewById (ResourceLookup.getIdRes(context,"dialog_title"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			// Shares the positive listener with the push case, but because callDialog is true that
			// listener only finishes the activity.
			positiveButton.setOnClickListener (positiveListener);
			negativeButton.setOnClickListener (negativeListener);
			titleView.setText("提示");
			messageView.setText("无法接听来电，有可能是您进行了拦截设置或者修改了绑定手机，请您先去修改设置！");
			positiveButton.setText("确定");
			negativeButton.setText("取消");
			
        
		}else if(mShowTishi){
			String mShowTishiMsg=getIntent().getStringExtra("mShowTishiMsg");
			messageView = (TextView)findViewById (ResourceLookup.getIdRes(context,"message"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			negativeButton = (Button)findViewById (ResourceLookup.getIdRes(context,"negativeButton"));
			negativeButton.setVisibility(View.GONE);
			titleView = (TextView)findViewById (ResourceLookup.getIdRes(context,"dialog_title"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			// Confirm here closes the dialog and sends a broadcast instead of following any link.
			positiveButton.setOnClickListener (new KcDialogBroadcastListener(this));
			
			titleView.setText("提示");
			messageView.setText(mShowTishiMsg);
			positiveButton.setText("确定");
		}else if(systemAccount){
			// The announcement text comes from the Str extra, and the title is the app name from
			// resources followed by a fixed suffix.
			String str=getIntent().getStringExtra("Str");
			messageView = (TextView)findViewById (ResourceLookup.getIdRes(context,"message"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			negativeButton = (Button)findViewById (ResourceLookup.getIdRes(context,"negativeButton"));
			negativeButton.setVisibility(View.GONE);
			titleView = (TextView)findViewById (ResourceLookup.getIdRes(context,"dialog_title"));
			positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
			positiveButton.setOnClickListener (new KcDialogBroadcastListener(this));
			
			titleView.setText(this.getResources().getString(ResourceLookup.getStringRes(context,"app_name_local"))+"系统公告");
			messageView.setText(str);
			positiveButton.setText("确定");
		}else{
		messageView = (TextView)findViewById (ResourceLookup.getIdRes(context,"message"));
		positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
		negativeButton = (Button)findViewById (ResourceLookup.getIdRes(context,"negativeButton"));
		titleView = (TextView)findViewById (ResourceLookup.getIdRes(context,"dialog_title"));
		positiveButton = (Button)findViewById (ResourceLookup.getIdRes(context,"positiveButton"));
		positiveButton.setOnClickListener (positiveListener);
		negativeButton.setOnClickListener (negativeListener);
		Intent it=getIntent();
	    // Every push extra passes through KcCoreService.convertText. link, linkType and pushId are
	    // kept in fields because KcDialogPositiveListener reads them when the button is clicked.
	    body = KcCoreService.convertText(it.getStringExtra ("messagebody"));
	    title= KcCoreService.convertText(it.getStringExtra ("messagetitle"));
	    link= KcCoreService.convertText(it.getStringExtra ("messagelink"));
	    buttonText= KcCoreService.convertText(it.getStringExtra("messagebuttontext"));
	    linkType= KcCoreService.convertText(it.getStringExtra("messagelinktype"));
	    pushId= KcCoreService.convertText(it.getStringExtra("push_id"));
	    titleView.setText(title);
	    messageView.setText(body);
	    // A null or empty button text falls back to the default confirm label. For example, an
	    // empty string has length 0 and takes the else branch.
	    if(buttonText!=null&&buttonText.length()>0){
	    	positiveButton.setText(buttonText);
	    }else{
	    	positiveButton.setText("确定");
	    }
	    negativeButton.setText("取消");
	    // Logs the body, link and link type together so one log line shows what the push
	    // contained.
	    AppLog.info("ConnectionService", "content="+body+"\nlink="+link+"\ntype="+linkType);
		}
	
	    
    }
	
	/**
	 * Field initializers run during construction, before onCreate, so these listeners exist when
	 * onCreate attaches them. Each listener keeps this activity and reads its fields at click
	 * time.
	 */
	private final OnClickListener positiveListener = new KcDialogPositiveListener(this);
	private final OnClickListener negativeListener = new KcDialogNegativeListener(this);
	
	
}
