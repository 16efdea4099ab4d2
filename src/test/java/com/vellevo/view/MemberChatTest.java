package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.vellevo.R;
import com.vellevo.Start;
import com.vellevo.client.util.XmppTool;
import com.vellevo.service.Message1;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member chat over XMPP against the running chat server (prosody, stubs/xmpp; .ci/run starts it) on
 * -Dbackend.host (default 127.0.0.1), port 5222. The other member is a second smack connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberChatTest {

	private static final String HOST = System.getProperty("backend.host", "127.0.0.1");
	private static final Random RANDOM = new Random();

	private BackendServer backend;
	private XMPPConnection peer;
	private final LinkedBlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();

	@Before
	public void setUp() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, 5222), 2000);
		} catch (Exception e) {
			fail("the XMPP server is not running on " + HOST + ":5222 (start it: stubs/xmpp/start " + HOST + ")");
		}
		XmppTool.host = HOST;
		XmppTool.closeConnection();
		Message1.isopen = true;
		backend = Start.backend();
	}

	@After
	public void tearDown() {
		XmppTool.closeConnection();
		if (peer != null) {
			peer.disconnect();
		}
	}

	/** A member with a card (backend) and a fresh phone number; returns {id, phone, password}. */
	private String[] member(String name) {
		String phone = "139" + (10000000 + RANDOM.nextInt(89999999));
		backend.cards.issueCode(phone);
		assertEquals("1", backend.cards.register(phone, "pw" + phone, "", ""));
		String id = backend.cards.login(phone, "pw" + phone);
		Map<String, String> v = new HashMap<String, String>();
		v.put("u_name", name);
		backend.cards.update(id, v);
		return new String[] { id, phone, "pw" + phone };
	}

	/** The other member's own chat client: registers, logs in, is available, collects what arrives. */
	private void peerOnline(String[] who) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, 5222, XmppTool.domain);
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.getAccountManager().createAccount(who[1], who[2]);
		peer.login(who[1], who[2]);
		peer.sendPacket(new Presence(Presence.Type.available));
		peer.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				peerInbox.add((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
	}

	private void peerSays(String toPhone, String subject, String body) {
		Message m = new Message(toPhone + "@" + XmppTool.domain, Message.Type.chat);
		m.setSubject(subject);
		m.setBody(body);
		peer.sendPacket(m);
	}

	/** From the program's start: Index, the messages entry asks for a login, log in there. Returns Index. */
	private Activity logIn(String[] who) throws Exception {
		Activity index = Start.launch(null);
		Start.click(index, R.id.index_message);
		Activity login = Start.next(index);
		assertTrue(login instanceof login);
		((EditText) login.findViewById(R.id.name)).setText(who[1]);
		((EditText) login.findViewById(R.id.pwd)).setText(who[2]);
		Start.click(login, R.id.btn);
		Start.settle(1500);
		assertEquals(who[0], login.getSharedPreferences("User", Context.MODE_PRIVATE).getString("userid", null));
		return index;
	}

	/** Runs the chat service as Android would for the last start the app asked for. */
	private void runStartedService() throws Exception {
		Intent started = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (Message1.class.getName().equals(next.getComponent().getClassName())) {
				started = next;
			}
		}
		assertNotNull("Message1 was started", started);
		Robolectric.buildService(Message1.class, started).create().startCommand(0, 1);
		Start.settle(1500);
	}

	private Activity openPeopleList(Activity index) throws Exception {
		Start.click(index, R.id.index_circle);
		Activity people = Start.next(index);
		assertTrue(people instanceof Index_PeopleActivity);
		// the "newest" tab: the members just created come first
		Start.click(people, R.id.people_search_new);
		Start.settle(1000);
		return people;
	}

	/** The row of the people list that shows the member's name. */
	private View rowOf(Activity people, String name) {
		ListView list = (ListView) people.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView tv = (TextView) row.findViewById(R.id.item_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " not in the people list: " + Start.visibleTexts(list));
	}

	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void serviceNotifiesIncomingMessageAndOpensChat() throws Exception {
		String[] alice = member("Alice");
		String[] bob = member("Bob");
		logIn(alice);
		runStartedService();
		peerOnline(bob);

		peerSays(alice[1], bob[0] + "|Bob", "明天下午三点见");
		Start.settle(2000);

		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("Bob:明天下午...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FormClient.class.getName(), open.getComponent().getClassName());
		Activity chat = Robolectric.buildActivity(FormClient.class, open).setup().get();
		Start.settle(1000);
		List<String> texts = Start.visibleTexts(chat.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Bob"));
		assertTrue(texts.toString(), texts.contains("明天下午三点见"));
	}

	@Test
	public void chatWithMemberFromPeopleList() throws Exception {
		String[] alice = member("Alice");
		String[] carol = member("Carol");
		String[] bob = member("Bob");
		peerOnline(bob);
		// two members log in one after the other on one phone, each chats under their own account
		for (String[] me : new String[][] { alice, carol }) {
			String name = me == alice ? "Alice" : "Carol";
			Activity people = openPeopleList(logIn(me));
			runStartedService();

			rowOf(people, "Bob").findViewById(R.id.btntalk).performClick();
			Start.settle(1500);
			Activity chat = Start.next(people);
			assertTrue(chat instanceof FormClient);
			assertEquals("Bob", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());

			((EditText) chat.findViewById(R.id.formclient_text)).setText("你好，我是" + name);
			Start.click(chat, R.id.formclient_btsend);
			Message got = peerInbox.poll(5, TimeUnit.SECONDS);
			assertNotNull("Bob received nothing", got);
			assertTrue(got.getFrom(), got.getFrom().startsWith(me[1] + "@"));
			assertEquals(me[0] + "|" + name, got.getSubject());
			assertEquals("你好，我是" + name, got.getBody());

			peerSays(me[1], bob[0] + "|Bob", "收到，谢谢");
			Start.settle(1500);
			List<String> texts = Start.visibleTexts(chat.getWindow().getDecorView());
			assertTrue(texts.toString(), texts.contains("你好，我是" + name));
			assertTrue(texts.toString(), texts.contains("收到，谢谢"));
			// 聊天界面打开时消息只显示在这里, 不发通知
			assertEquals(0, notifications().size());

			// log out on Index's side panel: the chat service stops with the session
			Index index = (Index) Start.launch(null);
			Start.click(index, R.id.menu1);
			LoginRegisterTest.panel(index).findViewById(R.id.logout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle(500);
			Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
			assertEquals(Message1.class.getName(), stopped.getComponent().getClassName());
		}
	}

	@Test
	public void chatRulesNotLoggedInSelfChatAndSubjectlessMessage() throws Exception {
		String[] alice = member("Alice");
		String[] bob = member("Bob");
		peerOnline(bob);

		// not logged in: the people list asks for a login instead of chatting
		Activity people = openPeopleList(Start.launch(null));
		rowOf(people, "Bob").findViewById(R.id.btntalk).performClick();
		Start.settle(500);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Start.next(people) instanceof login);

		// logged in: chatting with oneself is refused, from the list and from one's own card
		Activity index = logIn(alice);
		runStartedService();
		people = openPeopleList(index);
		rowOf(people, "Alice").findViewById(R.id.btntalk).performClick();
		Start.settle(1500);
		assertEquals("不能和自己聊天！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(people).getNextStartedActivity());
		ShadowToast.reset();
		View own = rowOf(people, "Alice");
		ListView list = (ListView) people.findViewById(R.id.list);
		list.performItemClick(own, list.getPositionForView(own), 0);
		Activity card = Start.next(people);
		assertTrue(card instanceof UserInfoCenter);
		Start.settle(1000);
		Start.click(card, R.id.button_message);
		Start.settle(1000);
		assertEquals("不能和自己聊天！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(card).getNextStartedActivity());

		// a message whose subject is not "senderId|name" is dropped by the service
		peerSays(alice[1], null, "没有主题");
		peerSays(alice[1], "Bob", "主题没有竖线");
		Start.settle(2000);
		assertEquals(0, notifications().size());
	}
}
