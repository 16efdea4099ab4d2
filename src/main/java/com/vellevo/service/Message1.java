/*
 * Logs into an XMPP connection on a worker thread and turns incoming chat messages into
 * notifications. The listener parses each message into a String array and posts it to a
 * main-thread Handler, which builds the notification and a FormClient intent. The listener and the
 * handler share the fields sendid, uname, from and phone. The static isopen flag decides whether a
 * message notifies at all.
 */
package com.vellevo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.vellevo.R;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.IOUtils;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.view.FormClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Presence;

public class Message1 extends Service {
	/** 聊天消息的通知渠道 */
	private static final String CHANNEL_ID = "chat";
	private String sendid;
	public static boolean isopen = true;
	private String uname;
	private String from;
	private String phone;

	private String upwd;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!IOUtils.hasInternet(Message1.this)) {
			Toast.makeText(getApplicationContext(),
					"当前没有可用的网络，请检查WIFI是否连接或GPRS是否开启", Toast.LENGTH_LONG).show();
			
		} else {
			try {
				// Login and packet sending are blocking network calls, so they run on a new thread
				// instead of the service's main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ChatManager cm = XmppTool.getConnection()
									.getChatManager();
							// Credentials are read from the "User" preferences store on each
							// start, so login uses whatever was saved last.
							phone = new SharePreferenceUtil(Message1.this,
									"User").get_SharedPreference_string("phone");
							upwd = new SharePreferenceUtil(Message1.this,
									"User").get_SharedPreference_string("upwd");
							XmppTool.getConnection().login(phone,upwd);
							Presence presence = new Presence(Presence.Type.available);
							XmppTool.getConnection().sendPacket(presence);
							cm.addChatListener(new ChatManagerListener() {
								public void chatCreated(Chat chat,
										boolean able) {
									chat.addMessageListener(new MessageListener() {
										@Override
										public void processMessage(Chat chat2,
												org.jivesoftware.smack.packet.Message message) {
											if (isopen == true) {
												String sender = message.getFrom();
												// subject is "sendid|name"
												String m1 = message.getSubject();
												// A message with no sender, no subject, or no | in
												// the subject is ignored.
												if (sender == null || m1 == null
														|| m1.indexOf("|") < 0) {
													return;
												}
												// Keeps the part before @, so a sender of
												// "13800@host/res" gives from "13800"; with no @,
												// the whole sender is kept.
												int at = sender.indexOf("@");
												from = at >= 0 ? sender.substring(0, at)
														: sender;
												SimpleDateFormat df = new SimpleDateFormat(
														"HH:mm:ss");
												// A subject of "7|A" gives uname "A" and sendid "7";
												// a subject with several | characters splits at the
												// first one.
												uname = m1.substring(m1
														.indexOf("|") + 1);
												sendid=m1.substring(0, m1
														.indexOf("|"));
												// The array holds, in order, the name, the body, the
												// receive time as HH:mm:ss and the marker "IN"; the
												// handler reads it by position.
												String[] piarr = {
														uname,
														message.getBody(),
														df.format(new Date()),
														"IN" };
												Message msg = handler
														.obtainMessage();
												msg.what = 1;
												msg.obj = piarr;
												msg.sendToTarget();
											}
										}
									});
								}
							});
						} catch (Exception e) {
							Message m = new Message();
							m.what = 3;
							handler.sendMessage(m);
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Built with no Looper, so it binds to the thread that constructs the service, and
	 * handleMessage runs there rather than on the listener thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String[] cmsg = (String[]) msg.obj;
				NotificationManager notificationManager = (NotificationManager) Message1.this
						.getSystemService(NOTIFICATION_SERVICE);
				// API 26 起通知必须属于一个渠道
				Notification.Builder builder;
				if (Build.VERSION.SDK_INT >= 26) {
					notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
							"聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
					builder = new Notification.Builder(Message1.this, CHANNEL_ID);
				} else {
					builder = new Notification.Builder(Message1.this);
				}
				builder.setSmallIcon(R.drawable.icon).setTicker("来至亿脉赢客的一条信息")
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE)
						.setAutoCancel(true);
				// Every extra except msg comes from the shared fields, which hold the values from
				// the most recently parsed message.
				Intent result = new Intent(Message1.this, FormClient.class);
				result.putExtra("USERID", phone);
				result.putExtra("to", from);
				result.putExtra("toname", uname);
				result.putExtra("msg", cmsg);
				result.putExtra("service", "1");
				result.putExtra("sendid", sendid);
				result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Uses the app-name resource id as the request code, and FLAG_UPDATE_CURRENT
				// replaces the extras of any earlier pending intent with that code.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						Message1.this, R.string.app_name, result,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// 通知文字: 发送人名字 + 正文的前 4 个字(cmsg 本身原样交给 FormClient)
				String body = cmsg[1] == null ? "" : cmsg[1];
				// A body of "hello world" becomes "hell", giving the text "A:hell..."; a null body
				// shows as empty.
				if (body.length() > 4) {
					body = body.substring(0, 4);
				}
				builder.setContentTitle("来至亿脉赢客的一条信息")
						.setContentText(cmsg[0] + ":" + body + "...").setContentIntent(pendingIntent);
				// Every notification uses the same id, so each new message replaces the previous
				// notification instead of adding another.
				notificationManager.notify(R.string.app_name, builder.build());
				break;
			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
