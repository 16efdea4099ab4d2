/*
 * Shows a one-to-one chat with to_phone and sends typed text to the server. onCreate reads both
 * parties' ids, phones and channel ids from the intent extras and binds the static messages list
 * to a message_adapter. If the intent carries a message, onCreate queues it as a received item.
 * Send clicks post the text from a worker thread, and the result reaches myMessageHandler on the
 * main thread, which appends the sent item or shows a failure toast.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.adapter.message_adapter;
import com.vellevo.http.httpclient;
import com.vellevo.models.mo_message;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class sendmessage extends BaseActivity {
	String result = "";
	Button btn;
	Context ctx;
	ProgressDialog dialog;
	EditText txt;
	/**
	 * Static and reassigned in every onCreate, so it refers to the most recently created chat
	 * screen; what 1 appends an incoming message passed as a JSON string.
	 */
	public static Handler handler;
	String to_phone = "";
	String to_userid = "";
	String to_channelid = "";
	String from_phone = "";
	String from_userid = "";
	String from_channelid = "";
	String message = "";
	String time = "";
	/**
	 * Static like adapter, so both handlers update the same list and view.
	 */
	static ListView list;
	static List<mo_message> messages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout. sendmessage);
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// Appending "" turns a missing extra into the text "null" rather than null.
		to_phone = getIntent().getExtras().get("to_phone") + "";
		to_userid = getIntent().getExtras().get("to_userid") + "";
		to_channelid = getIntent().getExtras().get("to_channelid") + "";
		from_phone = getIntent().getExtras().get("from_phone") + "";
		from_userid = getIntent().getExtras().get("from_userid") + "";
		from_channelid = getIntent().getExtras().get("from_channelid") + "";
		// Unlike the ids, a missing message or time makes toString throw, and both are then reset
		// to "", so a message without a time is dropped too.
		try {
			message = getIntent().getExtras().get("message").toString();
			time = getIntent().getExtras().get("time").toString();
		} catch (Exception e) {
			message = "";
			time = "";
		}

		list = (ListView) findViewById(R.id.list);
		list.setDivider(null);
		messages = new ArrayList<mo_message>();
		adapter = new message_adapter(this, messages);
		list.setAdapter(adapter);

		// Posting from a thread means case 3 runs on the main thread only after onCreate has
		// finished setting up the views.
		if (getIntent().getExtras().get("message") != null
				&& message.length() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message m = new Message();
					m.what = 3;
					myMessageHandler.sendMessage(m);
				}
			}).start();
		}

		System.out.println(to_phone + "=" + to_userid + "=" + from_phone + "="
				+ from_userid);

		ctx = this;
		dialog = new ProgressDialog(ctx);
		txt = (EditText) findViewById(R.id.txt);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("正在与" + to_phone + "聊天");

		ImageButton goback = (ImageButton) this.findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				sendmessage.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The JSON must hold message, to_phone and time; the item is shown as received
				// (type "2") under to_phone, and parse errors leave the list unchanged.
				if (msg.what == 1) {
					String ret = (String) msg.obj;
					try {
						JSONObject returnObj = new JSONObject(ret);
						String message = returnObj.getString("message");
						String to_phone = returnObj.getString("to_phone");
						String time = returnObj.getString("time");

						mo_message info = new mo_message();
						info.setMessage(message);
						info.setFrom_name(to_phone);
						info.setTime(time);
						info.setType("2");
						messages.add(info);
						adapter.notifyDataSetChanged();
						list.setStackFromBottom(true);
						// Transcript mode 2 is ALWAYS_SCROLL, keeping the newest item in view.
						list.setTranscriptMode(2);
					} catch (Exception ex) {
					}
				}
			}
		};

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.setMessage("数据加载中");
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Posts both parties' ids, channel ids and phones plus the typed text
							// to message2.php on port 9092 of MyConfig.server.
							String url = MyConfig.server+":9092/api/message2.php";
							Map<String, String> maps = new HashMap<String, String>();

							maps.put("to_userid", to_userid);
							maps.put("to_channelid", to_channelid);
							maps.put("to_phone", to_phone);
							maps.put("from_userid", from_userid);
							maps.put("from_channelid", from_channelid);
							maps.put("from_phone", from_phone);
							maps.put("message", txt.getText() + "");
							result = httpclient.requestByPost(url, maps, 8);
							System.out.println(result + "===5566");
							JSONObject returnObj = new JSONObject(result);
							String ret = returnObj.getString("return");
							// A "return" value shorter than three characters counts as success,
							// e.g. "1"; a longer value such as "error" goes to what 2, as do
							// network and JSON errors.
							if (ret != null && ret.length() < 3) {
								String time = returnObj.getString("time");

								mo_message info = new mo_message();
								info.setMessage(txt.getText() + "");
								info.setFrom_name(from_phone);
								info.setTime(time);
								// Type "1" marks a sent item, shown under from_phone with the
								// server's time.
								info.setType("1");

								Message m = new Message();
								m.what = 1;
								m.obj = info;
								myMessageHandler.sendMessage(m);
							} else {
								Message m = new Message();
								m.what = 2;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception ex) {
							Message m = new Message();
							m.what = 2;
							myMessageHandler.sendMessage(m);
						}
					}
				}).start();
			}
		});
	}

	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			// All cases run on the main thread, so they may touch views; the worker threads only
			// post what codes.
			switch (msg.what) {
			case 1:
				messages.add((mo_message) msg.obj);
				// The input is cleared only on success, so the text stays for a retry when sending
				// fails.
				txt.setText("");
				dialog.dismiss();
				dialog.cancel();
				adapter.notifyDataSetChanged();
				list.setStackFromBottom(true);
				list.setTranscriptMode(2);
				break;
			case 2:
				// result holds the raw response, or the previous one if the request itself threw.
				basetoast("提交失败" + result);
				dialog.dismiss();
				dialog.cancel();
				break;
			case 3:
				mo_message info = new mo_message();

				info.setMessage(message);
				info.setFrom_name(to_phone);
				info.setTime("");
				info.setType("2");
				messages.add(info);

				adapter = new message_adapter(ctx, messages);
				list.setAdapter(adapter);
				list.setStackFromBottom(true);
				list.setTranscriptMode(2);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	static message_adapter adapter;

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking follows the activity's pause and resume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
