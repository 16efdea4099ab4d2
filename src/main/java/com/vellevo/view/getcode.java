/*
 * Collects a phone number for registration and gets a verification code in two server steps before
 * opening setcode. The send button checks the input, then a worker thread asks the existsuser
 * endpoint whether the number is taken and posts a code to myMessageHandler. Case 3 of that
 * handler requests the code itself, and case 1 passes the reply on. The field result carries each
 * reply from thread to handler, and selectnum overwrites the static countryCode.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class getcode extends BaseActivity {
	Context ctx;
	Button btn;
	EditText name;
	TextView num;
	ImageView numimg;
	/**
	 * Static so that selectnum can write the chosen prefix directly; onCreate and onRestart copy
	 * it into num.
	 */
	public static String countryCode="+86";
	ProgressDialog dialog;
	String result="";
	/**
	 * iscbx starts at 1 with the box shown ticked; each tap flips both the image and the value
	 * between 1 and 0.
	 */
	ImageView cbx;int iscbx=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getcode);
		ctx=this;
		TextView title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText(this.getTitle());
		
		
		ImageButton goback=(ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);	
		//返回键
	    goback.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}});
	    
		dialog=new ProgressDialog(ctx); 
		name=(EditText) findViewById(R.id.name);
		num=(TextView) findViewById(R.id.num);
		num.setText(countryCode);
		numimg=(ImageView) findViewById(R.id.numimg);
		// The prefix text and its icon both open selectnum, and the choice comes back through
		// countryCode rather than an activity result.
		num.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, selectnum.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}});
		numimg.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, selectnum.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}});
		
		cbx=(ImageView) findViewById(R.id.cbx);
		cbx.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					if(iscbx==1){
						cbx.setImageResource(R.drawable.register_cbx_n);
						iscbx=0;
					}else{
						cbx.setImageResource(R.drawable.register_cbx_s);
						iscbx=1;
					}
				}});
		
		btn=(Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					closeKeyboard(name);

					// Checks run in order: agreement, then an empty field, then length, so only
					// exactly 11 characters passes; a 10-character entry gets the second error
					// message.
					if(iscbx!=1){
						basetoast("请同意《隐私条款》");
						return;
					}else if("".equals(""+name.getText())){
						basetoast("请输入手机号");
						return;
					}else if(name.getText().toString().length()!=11){
						basetoast("请输入正确手机号");
						return;
					}
					
					dialog.setMessage("正在获取验证码");
					dialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("uphone", ""+name.getText());
								result=httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/existsuser.ashx", maps, 8);
								Message m=new Message();
								// An empty reply or the text "null" gives 2, exactly "1" means the
								// number is already registered (4), and any other reply moves on
								// to 3; an exception also gives 2.
								if("".equals(result)||"null".equals(result)){
									m.what=2;
								}else{
									if("1".equals(result)){
										m.what=4;
									}else{
										m.what=3;
									}
								}
								myMessageHandler.sendMessage(m);
							} catch (Exception e) {
								Message m=new Message();
								m.what=2;
								myMessageHandler.sendMessage(m);
							}
						}
					}).start();
				}});
		
	}

	Handler myMessageHandler = new Handler() {  
		public void handleMessage(Message msg) {   
			switch (msg.what) {  
				// Here result holds the 4-character code reply, which is passed to setcode with
				// the typed phone and the current countryCode.
				case 1:  
					basetoast("验证码已成功下发到您的手机,请注意查收!");
					dialog.dismiss();
					dialog.cancel();
					
					Intent i=new Intent();
					i.putExtra("code",result);  
					i.putExtra("phone",name.getText()+"");
					i.putExtra("num",countryCode);
					i.setClass(ctx, setcode.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break; 
				case 2:  
					basetoast("获取验证码失败,请重新尝试!");
					dialog.dismiss();
					dialog.cancel();
					break; 
				// The dialog is left showing because this step starts the second request; only
				// case 1 or 2 closes it.
				case 3:  
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("uphone", ""+name.getText());
								result=httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/getyzm.ashx", maps, 8);
								Message m=new Message();
								// The reply must be exactly 4 characters long: "ab12" gives 1,
								// while "12345" gives 2.
								if("".equals(result)||"null".equals(result)||result.length()!=4){
									m.what=2;
								}else{
									m.what=1;
								}
								myMessageHandler.sendMessage(m);
							} catch (Exception e) {
								Message m=new Message();
								m.what=2;
								myMessageHandler.sendMessage(m);
							}
						}
					}).start();
					break; 
				case 4:  
					basetoast("注册电话已经存在!");
					dialog.dismiss();
					dialog.cancel();
					break; 
			} 
			super.handleMessage(msg);
		} 
	}; 
	
	@Override 
	protected void onRestart() { 
		// On returning to this screen, an 11-character userphone closes it; otherwise num shows
		// the possibly changed countryCode.
		if(userphone!=null&&userphone.length()==11){
			finish();
		}
		num.setText(countryCode);
		super.onRestart(); 
	} 
	
	//返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 

	/** 
	 * 统计页面
	 */  
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 

	/** 
	 * 统计页面
	 */  
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}
