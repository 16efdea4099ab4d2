package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.vellevo.R;
import com.vellevo.Start;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.MyConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages screen (system messages, who collected me, read marks), adding a member as a friend
 * from the people list, and the push chat screen (sendmessage) that nothing reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesFriendTest {

	private static final Random RANDOM = new Random();

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = Start.backend();
		// log-in registers the chat account on this host; these tests need no chat server
		XmppTool.host = System.getProperty("backend.host", "127.0.0.1");
		XmppTool.closeConnection();
	}

	/** A member with a card and a fresh phone number; returns {id, phone, password}. */
	private String[] member(String name) {
		String phone = "137" + (10000000 + RANDOM.nextInt(89999999));
		backend.cards.issueCode(phone);
		assertEquals("1", backend.cards.register(phone, "pw" + phone, "", ""));
		String id = backend.cards.login(phone, "pw" + phone);
		Map<String, String> v = new HashMap<String, String>();
		v.put("u_name", name);
		backend.cards.update(id, v);
		return new String[] { id, phone, "pw" + phone };
	}

	/** From the program's start: the messages entry asks for a login; log in there. Returns Index. */
	private Activity logIn(String[] who) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().commit();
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

	private Activity openPeopleList(Activity index) throws Exception {
		Start.click(index, R.id.index_circle);
		Activity people = Start.next(index);
		assertTrue(people instanceof Index_PeopleActivity);
		Start.click(people, R.id.people_search_new);
		Start.settle(1000);
		return people;
	}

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

	private static List<String> texts(Activity a, int listId) {
		return Start.visibleTexts(a.findViewById(listId));
	}

	/** Where the tab cursor rests (x, px) once its last slide is over. */
	private static float cursorX(View cursor) {
		Animation a = cursor.getAnimation();
		if (a == null) {
			return 0;
		}
		a.initialize(cursor.getWidth(), cursor.getHeight(), 1000, 100);
		Transformation t = new Transformation();
		a.getTransformation(0, t);
		a.getTransformation(1000000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[Matrix.MTRANS_X];
	}

	/** From Index (logged in), "my messages": the Messages screen once its lists have loaded. */
	private Messages openMessages(Activity index) throws Exception {
		Start.click(index, R.id.index_message);
		Activity messages = Start.next(index);
		assertTrue(messages instanceof Messages);
		Start.settle(1000);
		return (Messages) messages;
	}

	@Test
	public void messagesShowSystemMessagesAndCollectorsAndOpenTheMember() throws Exception {
		String[] alice = member("Alice");
		String[] bob = member("Bob");
		backend.cards.addSystemMessage("0", "通知", "欢迎使用亿脉赢客");
		assertEquals("1", backend.cards.addFavourite("0", bob[0], alice[0]));
		assertTrue(backend.cards.unreadCount(alice[0]) >= 2);

		Messages messages = openMessages(logIn(alice));
		// opening the screen marks everything read (update12)
		assertEquals(0, backend.cards.unreadCount(alice[0]));
		// opened from "my messages": the collected-by page
		assertEquals(2, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(texts(messages, R.id.listrequest).toString(),
				texts(messages, R.id.listrequest).contains("[Bob]" + bob[1] + " 已将你收藏"));

		((ListView) messages.findViewById(R.id.listrequest)).getChildAt(0).performClick();
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(UserInfoCenter.class.getName(), open.getComponent().getClassName());
		assertEquals(Integer.parseInt(bob[0]), open.getIntExtra("userId", 0));

		Start.click(messages, R.id.tvCommission);
		assertTrue(texts(messages, R.id.listsystem).toString(),
				texts(messages, R.id.listsystem).contains("[通知]欢迎使用亿脉赢客"));
	}

	@Test
	public void messagesNewUserReadMarksAndTabCursor() throws Exception {
		String[] carol = member("Carol");
		String[] dave = member("Dave");
		String[] erin = member("Erin");
		backend.cards.addSystemMessage("0", "公告", "系统维护");
		backend.cards.addFavourite("0", dave[0], carol[0]);

		// a new user nobody has collected still gets the pages and the system messages
		Messages m = openMessages(logIn(erin));
		assertEquals(0, texts(m, R.id.listrequest).size());
		Start.click(m, R.id.tvCommission);
		assertTrue(texts(m, R.id.listsystem).toString(), texts(m, R.id.listsystem).contains("[公告]系统维护"));
		// the read mark is the opener's only
		assertEquals(0, backend.cards.unreadCount(erin[0]));
		assertTrue(backend.cards.unreadCount(carol[0]) >= 2);

		// three tabs; the cursor is one tab wide and rests under the chosen tab
		m = openMessages(logIn(carol));
		List<String> shown = Start.visibleTexts(m.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("系统消息", "聊天记录", "好友请求")));
		View[] tabs = { m.findViewById(R.id.tvCommission), m.findViewById(R.id.tvPrivilege), m.findViewById(R.id.tvRecord) };
		int width = m.getWindowManager().getDefaultDisplay().getWidth();
		View cursor = m.findViewById(R.id.ivCursor);
		assertEquals(width / 3, cursor.getLayoutParams().width);
		ViewPager vp = (ViewPager) m.findViewById(R.id.viewpager);
		for (int tab : new int[] { 2, 0, 1, 2, 1, 0, 2 }) {
			if (vp.getCurrentItem() != tab) {
				tabs[tab].performClick();
				Start.settle(100);
			}
			assertEquals(tab, vp.getCurrentItem());
			assertEquals("cursor under tab " + tab, tabs[tab].getLeft(), cursorX(cursor), 2f);
		}
	}

	@Test
	public void addFriendFromPeopleList() throws Exception {
		String[] frank = member("Frank");
		String[] grace = member("Grace");
		Activity people = openPeopleList(logIn(frank));

		ShadowToast.reset();
		rowOf(people, "Grace").findViewById(R.id.addfriend).performClick();
		Start.settle(1000);
		assertEquals("好友添加成功", ShadowToast.getTextOfLatestToast());
		List<String[]> kept = backend.cards.favouritesOf("0", frank[0]);
		assertEquals(1, kept.size());
		assertEquals(grace[0], kept.get(0)[1]);
	}

	@Test
	public void addFriendRulesAlreadyAddedNotLoggedInAndNoNetwork() throws Exception {
		String[] heidi = member("Heidi");
		String[] ivan = member("Ivan");

		// not logged in: the people list asks for a login, nothing is kept
		Activity people = openPeopleList(Start.launch(null));
		rowOf(people, "Ivan").findViewById(R.id.addfriend).performClick();
		Start.settle(500);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Start.next(people) instanceof login);

		int unread = backend.cards.unreadCount(ivan[0]);
		people = openPeopleList(logIn(heidi));
		rowOf(people, "Ivan").findViewById(R.id.addfriend).performClick();
		Start.settle(1000);
		rowOf(people, "Ivan").findViewById(R.id.addfriend).performClick();
		Start.settle(1000);
		assertEquals("该好友已经添加，不能重复添加。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.cards.favouritesOf("0", heidi[0]).size());
		// Ivan has one more unread request (Heidi collected him)
		assertEquals(unread + 1, backend.cards.unreadCount(ivan[0]));

		// the backend cannot be reached: the user is told
		ShadowToast.reset();
		MyConfig.setServer("http://127.0.0.254");
		rowOf(people, "Ivan").findViewById(R.id.addfriend).performClick();
		Start.settle(1500);
		Start.backend();
		assertEquals("可能网络原因导致好友添加失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushChatScreenIsUnreachedButRunsWhenStarted() throws Exception {
		Activity index = Start.launch(null);
		// as the absent push receiver would start it for an incoming message
		Intent intent = new Intent(index, sendmessage.class).putExtra("to_phone", "13800000001").putExtra("to_userid", "7")
				.putExtra("to_channelid", "c7").putExtra("from_phone", "13800000002").putExtra("from_userid", "8")
				.putExtra("from_channelid", "c8").putExtra("message", "在吗").putExtra("time", "10:00");
		Activity chat = Robolectric.buildActivity(sendmessage.class, intent).setup().get();
		Start.settle(500);
		assertEquals("正在与13800000001聊天", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
		assertTrue(Start.visibleTexts(chat.findViewById(R.id.list)).contains("在吗"));
		// what the push receiver would post to the static handler
		sendmessage.handler.obtainMessage(1, "{\"message\":\"好的\",\"to_phone\":\"13800000001\",\"time\":\"10:01\"}")
				.sendToTarget();
		Start.settle(300);
		assertTrue(Start.visibleTexts(chat.findViewById(R.id.list)).contains("好的"));
		// sending needs the push relay (api/message2.php), which the backend stand-in does not serve
		((EditText) chat.findViewById(R.id.txt)).setText("你好");
		Start.click(chat, R.id.btn);
		Start.settle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
	}
}
