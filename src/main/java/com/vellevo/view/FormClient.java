package com.vellevo.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;
import com.vellevo.client.util.XmppTool;
import com.vellevo.service.Message1;
import com.vellevo.utils.SharePreferenceUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面(XMPP)。
 * 参数: USERID 自己的手机号(聊天账号), service "0" 从列表打开 / "1" 从通知打开, to 对方手机号,
 * toname 对方名字; 从通知打开时还有 msg(String[]{名字, 内容, 时间, "IN"})和 sendid(对方用户 id)。
 * 发出的消息: 发给 "对方手机号@XmppTool.domain", subject 为 "自己的用户id|自己的名字", body 为内容。
 * 界面打开期间 Message1.isopen=false, 对方的消息直接显示在这里而不再发通知。
 */
public class FormClient extends BaseActivity {
	private static final int MSG_IN = 1;
	private static final int MSG_CONNECTED = 2;
	private static final int MSG_CONNECT_FAILED = 3;
	private static final int MSG_SEND_FAILED = 4;

	private String userPhone;
	private volatile String toPhone;
	private volatile String toName;
	private String myId;
	private String myName;
	/** 对方的用户 id(来自通知的 sendid 或对方消息的 subject) */
	private String peerId;

	private ListView listView;
	private EditText text;
	private Button btSend;
	private ProgressBar pb;
	private final List<String[]> rows = new ArrayList<String[]>();
	private ChatAdapter adapter;

	private volatile XMPPConnection connection;
	private PacketListener packetListener;
	private boolean destroyed;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IN:
				addRow((String[]) msg.obj);
				break;
			case MSG_CONNECTED:
				pb.setVisibility(View.GONE);
				btSend.setEnabled(true);
				break;
			case MSG_CONNECT_FAILED:
				pb.setVisibility(View.GONE);
				btSend.setEnabled(true);
				basetoast("连接聊天服务器失败，请检查网络");
				break;
			case MSG_SEND_FAILED:
				basetoast("发送失败，请稍后再试");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formclient);
		if (!readIntent(getIntent())) {
			return;
		}
		SharedPreferences user = getSharedPreferences("User", MODE_PRIVATE);
		myId = user.getString("userid", "");
		myName = user.getString("uname", "");
		if (myName.length() == 0) {
			myName = user.getString("username", userPhone);
		}

		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(toName != null && toName.length() > 0 ? toName : toPhone);

		listView = (ListView) findViewById(R.id.formclient_listview);
		text = (EditText) findViewById(R.id.formclient_text);
		btSend = (Button) findViewById(R.id.formclient_btsend);
		pb = (ProgressBar) findViewById(R.id.formclient_pb);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		showNotifiedMessage(getIntent());

		btSend.setEnabled(false);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		connect();
	}

	/** 读参数并检查: 未登录或和自己聊天时提示并关闭; 能继续时返回 true */
	private boolean readIntent(Intent intent) {
		userPhone = intent.getStringExtra("USERID");
		toPhone = intent.getStringExtra("to");
		toName = intent.getStringExtra("toname");
		String sendid = intent.getStringExtra("sendid");
		if (sendid != null) {
			peerId = sendid;
		}
		if (userPhone == null || userPhone.length() == 0) {
			userPhone = new SharePreferenceUtil(this, "User").get_SharedPreference_string("phone");
		}
		if (userPhone == null || userPhone.length() == 0) {
			basetoast("请先登录");
			startActivity(new Intent(this, login.class));
			finish();
			return false;
		}
		if (toPhone == null || toPhone.length() == 0) {
			finish();
			return false;
		}
		if (toPhone.equals(userPhone)) {
			basetoast("不能和自己聊天！");
			finish();
			return false;
		}
		return true;
	}

	/** 从通知打开时先显示通知里的那条消息 */
	private void showNotifiedMessage(Intent intent) {
		String[] msg = intent.getStringArrayExtra("msg");
		if ("1".equals(intent.getStringExtra("service")) && msg != null && msg.length >= 3) {
			addRow(new String[] { msg[0], msg[1], msg[2], "IN" });
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 通知点开的是同一个对方时接着显示; 换了对方则清空记录, 改和新的对方聊天
		String to = intent.getStringExtra("to");
		boolean otherPeer = to != null && !to.equals(toPhone);
		if (otherPeer) {
			peerId = null;
		}
		if (!readIntent(intent)) {
			return;
		}
		if (otherPeer) {
			rows.clear();
			adapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.title_name)).setText(toName != null && toName.length() > 0 ? toName : toPhone);
		}
		showNotifiedMessage(intent);
	}

	/** 连接并登录(服务已登录时直接用), 然后接收对方发来的消息 */
	private void connect() {
		pb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XMPPConnection con = XmppTool.getConnection();
					if (!con.isAuthenticated()) {
						String upwd = new SharePreferenceUtil(FormClient.this, "User")
								.get_SharedPreference_string("upwd");
						con.login(userPhone, upwd == null ? "" : upwd);
						con.sendPacket(new Presence(Presence.Type.available));
					}
					packetListener = new PacketListener() {
						@Override
						public void processPacket(Packet packet) {
							org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) packet;
							String from = m.getFrom();
							String peerPrefix = toPhone.toLowerCase() + "@";
							if (from == null || !from.toLowerCase().startsWith(peerPrefix) || m.getBody() == null) {
								return;
							}
							String name = toName;
							String subject = m.getSubject();
							if (subject != null && subject.indexOf("|") >= 0) {
								peerId = subject.substring(0, subject.indexOf("|"));
								name = subject.substring(subject.indexOf("|") + 1);
							}
							Message msg = handler.obtainMessage(MSG_IN, new String[] { name, m.getBody(), now(), "IN" });
							msg.sendToTarget();
						}
					};
					synchronized (FormClient.this) {
						if (destroyed) {
							return;
						}
						con.addPacketListener(packetListener,
								new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
						connection = con;
					}
					handler.sendEmptyMessage(MSG_CONNECTED);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_CONNECT_FAILED);
				}
			}
		}).start();
	}

	private void send() {
		final String body = text.getText().toString().trim();
		if (body.length() == 0) {
			basetoast("请输入内容");
			return;
		}
		closeKeyboard(text);
		text.setText("");
		addRow(new String[] { myName, body, now(), "OUT" });
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XMPPConnection con = connection != null ? connection : XmppTool.getConnection();
					org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(
							toPhone + "@" + XmppTool.domain, org.jivesoftware.smack.packet.Message.Type.chat);
					m.setSubject(myId + "|" + myName);
					m.setBody(body);
					con.sendPacket(m);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SEND_FAILED);
				}
			}
		}).start();
	}

	private static String now() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	private void addRow(String[] row) {
		rows.add(row);
		adapter.notifyDataSetChanged();
		listView.setSelection(rows.size() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 聊天界面打开时消息直接显示在这里, 服务不再发通知
		Message1.isopen = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Message1.isopen = true;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			destroyed = true;
			if (connection != null && packetListener != null) {
				connection.removePacketListener(packetListener);
			}
		}
	}

	/** 聊天记录: 对方的消息用 formclient_chat_in, 自己的用 formclient_chat_out */
	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return "IN".equals(rows.get(position)[3]) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] row = rows.get(position);
			boolean in = "IN".equals(row[3]);
			if (convertView == null) {
				convertView = LayoutInflater.from(FormClient.this).inflate(
						in ? R.layout.formclient_chat_in : R.layout.formclient_chat_out, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			TextView date = (TextView) convertView.findViewById(R.id.formclient_row_date);
			TextView msg = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			name.setText(row[0]);
			date.setText(row[2]);
			msg.setText(row[1]);
			if (in) {
				// 点对方名字查看对方名片
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPeerCard();
					}
				});
			}
			return convertView;
		}
	}

	private void openPeerCard() {
		try {
			int id = Integer.parseInt(peerId);
			Intent intent = new Intent(this, UserInfoCenter.class);
			Bundle b = new Bundle();
			b.putInt("userId", id);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception e) {
			// 不知道对方的用户 id 时不打开
		}
	}
}
