/*
 * Logs a user in with phone and password in two server steps and saves the returned profile. The
 * button checks the network and the fields, then a worker thread posts the credentials and sends
 * 10 or 2 to myMessageHandler. Case 10 starts a second thread that fetches the profile for the
 * returned id and sends 1 or 2. Case 1 parses that profile, stores it in the "User" preferences
 * and starts the Message1 service. The field result carries each reply from thread to handler and
 * is overwritten by the second request.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.httpclient;
import com.vellevo.utils.NetworkUtil;
import com.vellevo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class login extends BaseActivity {
	Context ctx;
	EditText name,pwd;
	ProgressDialog dialog;
	String result="";
	Button login_reg;
	/**
	 * Read from the "vellevo_bd" preferences in onCreate with empty defaults; in this file they
	 * are only printed.
	 */
	String user_id="",channel_id="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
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
	    


	    // The shared title-bar button is shown here as a register link that opens getcode.
	    login_reg=(Button) findViewById(R.id.common_button);
		login_reg.setVisibility(View.VISIBLE);
		//登陆页面注册按钮
	    login_reg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent i=new Intent();
				i.setClass(ctx, getcode.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}});
		    
			SharedPreferences sp = getSharedPreferences("vellevo_bd", 0);
			  user_id=sp.getString("user_id","");
			  channel_id=sp.getString("channel_id","");
			  System.out.println(""+user_id+"="+channel_id);

		dialog=new ProgressDialog(ctx); 

		name=(EditText) findViewById(R.id.name);
		pwd=(EditText) findViewById(R.id.pwd);

	    Button btn=(Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
				// With no network only a toast appears; the field checks and the request run only
				// when connected.
				if (!NetworkUtil.isNetworkConnected(login.this)) {
					ToastUtil.toastLong(login.this, "无网络...");
				} else {
					closeKeyboard(name);
					if("".equals(""+name.getText())){
						basetoast("请输入帐号");
						return;
					}else if("".equals(""+pwd.getText())){
						basetoast("请输入密码");
						return;
					}
					
					dialog.setMessage("数据加载中");
					dialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("uphone", ""+name.getText());
								maps.put("upwd", ""+pwd.getText());
								result=httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/sjmp_login.ashx", maps, 8);
								
								Message m=new Message();
								// Success means the whole reply is one or more digits, taken as
								// the user id: "42" gives 10, while "", "-1" or "error" gives 2.
								m.what=result.matches("\\d+") ? 10 : 2;
								myMessageHandler.sendMessage(m);
								
							} catch (Exception e) {
								Message m=new Message();
								m.what=2;
								myMessageHandler.sendMessage(m);
							}
						}
					}).start();
					
				}
				
				}});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 
	
	
	Handler myMessageHandler = new Handler() {  
		public void handleMessage(Message msg) {   
		switch (msg.what) {  
			// Here result holds the profile reply, and only the first entry of its "ds" array is
			// read. A missing key or bad JSON lands in the catch, which shows a failure toast and
			// leaves the screen open without saving or starting the service.
			case 1:  
				dialog.dismiss();
				dialog.cancel();
				try {
				JSONObject jsono = new JSONObject(result);
				JSONObject jsonObj = jsono.getJSONArray("ds").getJSONObject(0);
				String logo_url=jsonObj.getString("logo_url");
				String u_name=jsonObj.getString("u_name");
				String u_phone=jsonObj.getString("u_phone");
				String city=jsonObj.getString("city");
				String area=jsonObj.getString("area");
				String id=jsonObj.getString("id");
			    SharedPreferences MyPreferences=getSharedPreferences("User", MODE_PRIVATE);
			    SharedPreferences.Editor  editor = MyPreferences.edit();
			    editor.putString("username", ""+name.getText());
			    editor.putString("upwd", ""+pwd.getText());
			    editor.putString("logo", logo_url);
			    editor.putString("phone", u_phone);
			    editor.putString("uname", u_name);
			    editor.putString("city", city);
			    editor.putString("area", area);
			    editor.putString("userid", id);
			    // commit writes the values synchronously, before the service starts and the screen
			    // closes.
			    editor.commit();
				basetoast("登录成功");
				} catch (JSONException e1) {
					e1.printStackTrace();
					basetoast("登录失败");
					break;
				}
				
				
			    Intent intent = new Intent(login.this, com.vellevo.service.Message1.class);
			    login.this.startService(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break; 
			case 2:  
				basetoast("登录失败，用户名或密码错误");
				dialog.dismiss();
				dialog.cancel();
				break; 
			// The dialog stays up through this step and closes only when the second request sends
			// 1 or 2.
			case 10:  
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, String> maps1 = new HashMap<String, String>();
							// When this thread starts, result still holds the digit id from the
							// login reply; the profile reply then replaces it.
							maps1.put("id", result+"");
							result=httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx", maps1, 8);
							// Any non-empty reply counts as success. Both branches around
							// XmppTool.regist send 1, so an exception there never stops the login.
							if(result.length()>0){
								try {
									XmppTool.regist(""+name.getText(), ""+pwd.getText());
									Message m=new Message();
									m.what=1;
									myMessageHandler.sendMessage(m);
								} catch (Exception e) {
									Message m=new Message();
									m.what=1;
									myMessageHandler.sendMessage(m);
								}
							}else{
								Message m=new Message();
								m.what=2;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception e) {
							Message m=new Message();
							m.what=2;
							myMessageHandler.sendMessage(m);
						}
					}
				}).start();
				break; 
		} 
		super.handleMessage(msg);
		} 
	}; 
	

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
