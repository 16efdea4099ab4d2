/*
 * Guides the user through choosing a default app for calls started from the phone's own dial pad,
 * and lets them undo that choice. onCreate fills three step labels through Html.fromHtml so each
 * step prefix is drawn in colour, sets the title, and gives the setting button a
 * SendMessageClickListener. handleBaseMessage handles code 10 by clearing this package's
 * preferred-activity defaults and confirming with a toast.
 */
package com.brasanix.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcApplication;

/**
 * @description 设置默认拨打
 */
public class KcDefCallActivity extends KcBaseActivity{
	
	/**
	 * Holds the activity itself, assigned at construction, and is used wherever a Context is
	 * needed.
	 */
	private Context context = this;
    private TextView firstStepText;
    private TextView secondStepText;
    private TextView thirdStepText;
    private Button settingButton;
    private final char newlineChar = '\n';
   
    // 处理消息,更新UI
    @Override
    protected void handleBaseMessage(Message msg) {
    	super.handleBaseMessage(msg);
    	switch (msg.what) {
        case 10:
        	// 清除本应用的默认打开设置
        	context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
        	mToast.show(getString(ResourceLookup.getStringRes(context, "def_call_clean_suc_str")));
        	break;
        default:
        	break;
        }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(context, "kc_def_call"));
		firstStepText = (TextView)findViewById(ResourceLookup.getIdRes(context, "first_tep"));
		secondStepText = (TextView)findViewById(ResourceLookup.getIdRes(context, "second_tep"));
		thirdStepText = (TextView)findViewById(ResourceLookup.getIdRes(context, "third_tep"));
		// The third step ends with the text_normal_a resource string, so its wording comes from
		// resources, while the first two steps use fixed text.
		String third_step = "<font color='#FB6600'>"+"第三步："+"</font>"+"最后 "+getResources().getString(
                ResourceLookup.getStringRes(context, "text_normal_a"));
		firstStepText.setText(Html.fromHtml("<font color='#FB6600'>"+"第一步："+"</font>"
				+"打开手机自带的拨号盘，输入手机号码并拨号，此时会弹出提示框；"));
		secondStepText.setText(Html.fromHtml("<font color='#FB6600'>"+"第二步："+"</font>"
				+"勾选提示框下方的“默认使用此方式打开”；"));
		thirdStepText.setText(Html.fromHtml(third_step));
		initTitleNavBar();
        mTitleTextView.setText(getResources().getString(
                ResourceLookup.getStringRes(context, "text_set_call")));
        showLeftNavaBtn();
        settingButton = (Button) findViewById(ResourceLookup.getIdRes(context, "def_call_setting"));
        settingButton.setOnClickListener(new SendMessageClickListener(this));
        KcApplication.getInstance().addActivity(this);
	}
}
