/*
 * Checks an SMS verification code before moving on to password setup. onCreate takes the expected
 * code, phone and num from the intent and starts a 60-second countdown during which the resend
 * button is disabled. MyThread posts one tick per second to handler, which decrements recLen and
 * re-enables the button at zero. Resending posts the phone from a worker thread; a four-character
 * reply becomes the new expected code and restarts the countdown. The confirm button opens setpwd
 * with phone and num when the typed code matches.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class setcode extends BaseActivity {
	String result = "";
	Button btn;
	Context ctx;
	ProgressDialog dialog;
	EditText name;
	Button btn_getcode;
	/**
	 * The initial value is replaced with 60 by setcode() before the first tick.
	 */
	int recLen = 10;
	/**
	 * Expected code; starts from the intent and is replaced by each successful resend.
	 */
	String code = "";
	String phone = "";
	String num = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout. setcode);
		ctx = this;


		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(this.getTitle());
		ImageButton goback = (ImageButton) this.findViewById(R.id.goback);
		goback.setVisibility(View.GONE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				setcode.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		name = (EditText) findViewById(R.id.name);
		code = getIntent().getExtras().get("code") + "";
		phone = getIntent().getExtras().get("phone") + "";
		num = getIntent().getExtras().get("num") + "";
		System.out.println(phone);

		TextView txtphone = (TextView) findViewById(R.id.txtphone);
		txtphone.setText("您的手机号：" + phone);

		dialog = new ProgressDialog(ctx);

		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		// Starts disabled with the register_btn3 background; only a countdown reaching zero
		// switches to register_btn1 and enables it.
		btn_getcode.setBackgroundResource(R.drawable.register_btn3);
		btn_getcode.setClickable(false);
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);

				dialog.setMessage("数据加载中");
				dialog.show();

				// Disabled again at once so further taps start no more requests while this one
				// runs.
				btn_getcode.setClickable(false);
				btn_getcode.setBackgroundResource(R.drawable.register_btn3);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("uphone", setcode.this.phone);
							result = httpclient.requestByPost(
									MyConfig.server+":4666/sjmp_mian/getyzm.ashx", maps,
									8);
							// Only a four-character reply counts as a code, e.g. "4821" succeeds,
							// while "", "null" or "error" give what 2; an exception gives what 3,
							// which shows the same toast.
							if ("".equals(result) || "null".equals(result)
									|| result.length() != 4) {
								Message m = new Message();
								m.what = 2;
								myMessageHandler.sendMessage(m);
							} else {
								Message m = new Message();
								m.what = 1;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception ex) {
							Message m = new Message();
							m.what = 3;
							myMessageHandler.sendMessage(m);
						}
					}
				}).start();
			}
		});

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeKeyboard(name);
				// An empty entry only shows a prompt; otherwise the text must equal code exactly,
				// so an older code stops matching after a successful resend.
				if ("".equals(name.getText() + "")) {
					basetoast("请输入验证码");
				} else if (code.equals(name.getText() + "")) {
					Intent i = new Intent();
					i.putExtra("phone", phone);
					i.putExtra("num", num);
					i.setClass(ctx, setpwd.class);
					setcode.this.startActivity(i);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					basetoast("验证码输入有误");
				}
			}
		});
		setcode();
	}

	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				basetoast("验证码已成功下发到您的手机,请注意查收!");
				dialog.dismiss();
				dialog.cancel();
				// Restarts the 60-second countdown, then stores the reply, which the worker wrote
				// to result before posting.
				setcode();
				code = result;
				break;
			case 2:
				basetoast("获取验证码失败,请联系客服!");
				dialog.dismiss();
				dialog.cancel();
				break;
			case 3:
				basetoast("获取验证码失败,请联系客服!");
				dialog.dismiss();
				dialog.cancel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resets recLen to 60, shows it on the resend button and starts a MyThread to count it down;
	 * recLen is shared between that thread and handler.
	 */
	private void setcode() {
		recLen = 60;
		btn_getcode.setText("重新获取(" + recLen + ")");
		new Thread(new MyThread()).start();
	}

	@Override
	protected void onRestart() {
		System.out.println("setcode:" + userphone);
		// Finishes on return when userphone holds 11 characters, so this screen is not shown again
		// after that.
		if (userphone != null && userphone.length() == 11) {
			this.finish();
		}
		super.onRestart();
	}

	// Sends a countdown tick to the handler once per second until the countdown ends
	public class MyThread implements Runnable {

		@Override
		public void run() {

			// The loop ends only once handler has lowered recLen to zero on the main thread; each
			// pass sleeps one second before posting.
			while (recLen > 0) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// From 60, the label reads "重新获取(59)" after one tick; at 0 it becomes "获取验证码" and
				// clickable.
				recLen--;

				btn_getcode.setClickable(false);
				btn_getcode.setText("重新获取(" + recLen + ")");

				if (recLen <= 0) {
					btn_getcode.setBackgroundResource(R.drawable.register_btn1);
					btn_getcode.setClickable(true);
					btn_getcode.setText("获取验证码");
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Key code 4 is KEYCODE_BACK; the first press finishes with the right-slide animation,
		// while repeats and other keys get the default handling.
		if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
			setcode.this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
