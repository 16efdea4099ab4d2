/*
 * Takes a new password for a phone number handed over by the previous screen, then registers the
 * account and logs in through chained HTTP posts before opening SettingGuide. The button's click
 * listener validates the fields and starts a worker thread that checks the optional referrer
 * number. Each worker reports by posting a code to myMessageHandler, which runs on the main thread
 * and either shows a toast or starts the next worker. So the referrer check, registration and
 * login run one after another, and the shared result field holds first the referrer reply and
 * later the login reply.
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class setpwd extends BaseActivity {
Context ctx;
EditText pwd1,pwd2,tjm;
Button btn;
/**
 * phone and num come from the launching intent's extras in onCreate and are sent with
 * registration; phone is also the login name.
 */
String phone="",num="";
/**
 * result is written by the referrer-check thread and later by the login thread; result2 holds only
 * the registration reply.
 */
String result,result2;
/**
 * The dialog is shown when validation passes, and every outcome code in the handler dismisses it.
 */
ProgressDialog dialog;
String user_id="",channel_id="";
	// 10: register, 11: log in after registering, 1: done, 2/3/4: failures
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 10 and 11 only start background work, while 1, 3 and 4 end the flow and close
			// the dialog.
			switch (msg.what) {
			case 1:		
				basetoast("设置成功,请记住密码!");
				dialog.dismiss();dialog.cancel();			
				 Intent in = new Intent(setpwd.this, com.vellevo.service.Message1.class);
				 startService(in);
				 // userphone is set before finish so later screens see the newly registered
				 // number.
				 userphone=phone;
				 finish();
				 Intent localIntent = new Intent(setpwd.this, SettingGuide.class);
		   		 startActivity(localIntent);
		   		 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;	
			case 2:
				basetoast("注册失败,请联系客服!");
				dialog.dismiss();dialog.cancel();
				break;	
				
			case 3:	
				basetoast("注册失败,请联系客服!");
				dialog.dismiss();dialog.cancel();
				break;
				
			case 4:	
				basetoast("你填写的推荐人手机号码不存在");
				dialog.dismiss();dialog.cancel();
				break;
		
			case 10:					
				
				new Thread(new Runnable() {   			                 
				@Override
				public void run() {
				
				try {
				    	
				        // The address is MyConfig.server plus port 4666 and a handler path, and
				        // the same pattern is used for the referrer and login posts.
				        String url1=MyConfig.server+":4666/sjmp_mian/sjmp_reg.ashx";
				        Map<String, String> maps2 = new HashMap<String, String>(); 
				        
				        maps2.put("uphone",phone); 
				        maps2.put("upwd",pwd1.getText()+""); 
				        maps2.put("rcode",tjm.getText()+""); 
				        maps2.put("mun",num);		
				        
				        System.out.println(phone+"+"+tjm.getText()+"+"+num);
				        result2=httpclient.requestByPost(url1, maps2, 8);	
				        
				        System.out.println("register=>"+result2);               
		                   											
						// The flow moves on to login whatever text the registration reply holds;
						// only a thrown exception turns it into code 3.
						Message m=new Message();  								
						m.what =11; 								
						myMessageHandler.sendMessage(m);  
						
						 } catch (Exception e) {									
						 
							Message m=new Message();  								
							m.what =3; 								
							myMessageHandler.sendMessage(m);  
						}	 
			        
					}		        
				}).start();
				break;
			
			case 11:					
				
				new Thread(new Runnable() {   

				@Override
				public void run() {
				
				try {
				    	
				        String url=MyConfig.server+":4666/sjmp_mian/sjmp_login.ashx";
				        Map<String, String> maps3 = new HashMap<String, String>(); 
				        
				        maps3.put("uphone",phone); 
				        maps3.put("upwd",pwd1.getText()+""); 
				        
				        result= httpclient.requestByPost(url, maps3, 8);  
				        
				        // The login reply must be one or more digits, so an empty or non-numeric
				        // reply such as an error text throws and is reported as code 3. A reply
				        // like "1234" passes and is stored as the user id.
				        if (!result.matches("\\d+")) throw new Exception("login failed: " + result);
				        if ( result.length() > 0) {
				        	 // A failure of the XMPP registration is ignored, and the preferences
				        	 // are still written and code 1 is still sent.
				        	 try { XmppTool.regist(phone, pwd1.getText()+"");
				             } catch (Exception e) { }
				        	 // The "User" preferences are filled with the phone, password and id,
				        	 // and the profile fields are set to empty strings.
				        	 SharedPreferences MyPreferences = getSharedPreferences("User", MODE_PRIVATE);   
					   		 SharedPreferences.Editor editor = MyPreferences.edit();	   		
					   		 editor.putString("username", phone);
					   		 editor.putString("upwd", pwd1.getText()+"");	 
					   		 editor.putString("logo","");
					   		 editor.putString("phone", phone);
					   		 editor.putString("uname", "");
					   		 editor.putString("city", "");
					   		 editor.putString("area", "");					   		
					   		 editor.putString("userid", result);
					   		 editor.commit();						   		 
					        	}					    
					   	  
					     Message m = new Message();
					     m.what = 1;           											
					     myMessageHandler.sendMessage(m);
						
						
						 } catch (Exception e) {									
						 
							Message m=new Message();  								
							m.what =3; 								
							myMessageHandler.sendMessage(m);  
						}	 
			        
					}		        
				}).start();
				break;
			
			default:
				break;
			}
			// The base Handler is still called after the switch, so unknown codes fall through to
			// its default behaviour.
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.setpwd);	
		
		
		ctx=this;
		
		TextView title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText(getTitle());						
		ImageButton goback=(ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);	
		
		goback.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {											
				
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		// Appending "" turns the extra into a string, and a missing key becomes the text "null".
		phone=getIntent().getExtras().get("phone")+"";
		num=getIntent().getExtras().get("num")+"";		
		System.out.println("phone:"+phone+"="+num);
	 
        pwd1=(EditText) findViewById(R.id.pwd1);
		pwd2=(EditText) findViewById(R.id.pwd2);
		
		tjm=(EditText) findViewById(R.id.tjm);
		
		dialog=new ProgressDialog(ctx);
		
			  SharedPreferences sp =getSharedPreferences("vellevo_bd", MODE_PRIVATE); 
			  user_id = sp.getString("user_id", "");  channel_id = sp.getString("channel_id", "");	
		btn=(Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View arg0) {
				closeKeyboard(pwd1);				
				// The checks run in order and only the first failing one shows a toast. A password
				// is rejected below six characters, and any longer one passes if both fields
				// match. The referrer is optional; when it is non-empty it must be exactly 11
				// characters and differ from phone. For example, a 10-character referrer stops at
				// the length check.
				if ("".equals(pwd1.getText()+"")){basetoast("请输入密码");}
				else if(pwd1.getText().toString().length()<6){basetoast("请输入6位密码");}		
				else if ("".equals(pwd2.getText()+"")){basetoast("请输入确认密码");}		
				else if (!pwd1.getText().toString().equals(pwd2.getText().toString())){basetoast("两次密码输入不一致");}			
				else if (
						(!(tjm.getText()==null||tjm.getText().toString().length()<=0))&&
						tjm.getText().toString().length()!=11){basetoast("请输入正确的推荐人手机号码");}	
				else if (
						(!(tjm.getText()==null||tjm.getText().toString().length()<=0))&&
						(phone.equals(tjm.getText().toString()))){basetoast("不能推荐自己注册的手机号码");}	
				else{					
				 //验证推荐人手机号码是否存在
					dialog.setMessage("数据加载中");dialog.show();
					
					 new Thread(new Runnable() {               
			                 
							@Override
							public void run() {
							
							try {
							        
								   String url=MyConfig.server+":4666/sjmp_mian/existsuser.ashx";
								   Map<String, String> maps = new HashMap<String, String>();
								   maps.put("uphone", tjm.getText()+"");
								   
								   // With an empty referrer no request is made and result becomes
								   // "", which is not "-1", so the flow goes straight to code 10.
								   // A server reply of "-1" means the referrer was not found and
								   // gives code 4.
								   result = tjm.getText().length()>0 ? httpclient.requestByPost(url, maps,8) : "";
								   										
								  if("-1".equals(result)){
					                   Message m=new Message();  								
					     	           m.what =4; 								
					     	           myMessageHandler.sendMessage(m);
					                  }else{
											
							  try {					    						
								    Message m=new Message();  								
					                m.what =10; 								
					                myMessageHandler.sendMessage(m);   						   
							       
					             } catch (Exception e) {									
					     					
					     				
					                    Message m=new Message();  								
					                    m.what =3; 								
					                    myMessageHandler.sendMessage(m);  
					             }												
					      	  }					    
									
								  
								    
								 } catch (Exception e) {									
								 
									Message m=new Message();  								
									m.what =3; 								
									myMessageHandler.sendMessage(m);  
								}	 
					        
							}		        
						}).start();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back press event finishes the screen with the same slide animation as the
		// back button, and repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	public void onPause() {

		super.onPause();

		// The Umeng analytics pause here and the resume in onResume mark when this screen's
		// session starts and stops.
		MobclickAgent.onPause(this);
	}

	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}
		
	
}
