package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import backend.BackendServer;
import backend.CardStore;
import com.vellevo.R;
import com.vellevo.Start;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register (getcode, selectnum, setcode, setpwd, SettingGuide), log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the toast it showed (basetoast's 2-second limit is cleared first). */
	static String tap(Activity a, int id) throws Exception {
		Field f = BaseActivity.class.getDeclaredField("toasttime");
		f.setAccessible(true);
		f.set(a, 0L);
		ShadowToast.reset();
		Start.click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** An account made the way the backend makes one: a code is issued for the phone, then it registers. */
	static String account(String phone, String pwd) {
		CardStore s = Start.backend().cards;
		s.issueCode(phone);
		s.register(phone, pwd, "", "+86");
		return s.login(phone, pwd);
	}

	/** Index's side panel (the popup's content view). */
	static View panel(Index index) throws Exception {
		Field f = Index.class.getDeclaredField("layout");
		f.setAccessible(true);
		return (View) f.get(index);
	}

	/** Index -> side panel's login row -> login. */
	static Activity openLogin() throws Exception {
		Index index = (Index) Start.launch(null);
		panel(index).findViewById(R.id.logining).performClick();
		Start.settle(200);
		Activity login = Start.next(index);
		assertEquals(login.class, login.getClass());
		return login;
	}

	static void logIn(String phone, String pwd) throws Exception {
		Activity login = openLogin();
		type(login, R.id.name, phone);
		type(login, R.id.pwd, pwd);
		assertEquals("登录成功", tap(login, R.id.btn));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerFromIndexEndsOnSettingGuide() throws Exception {
		BackendServer b = Start.backend();
		String phone = "13900000001";
		Activity login = openLogin();
		login.findViewById(R.id.common_button).performClick();
		Activity getcode = Start.next(login);
		assertEquals(getcode.class, getcode.getClass());

		Start.click(getcode, R.id.num);
		Activity selectnum = Start.next(getcode);
		LinearLayout list = (LinearLayout) selectnum.findViewById(R.id.list);
		assertEquals(4, list.getChildCount());
		list.getChildAt(1).findViewById(R.id.div).performClick();
		assertEquals("+852", com.vellevo.view.getcode.countryCode);
		assertTrue(selectnum.isFinishing());

		type(getcode, R.id.name, phone);
		assertEquals("验证码已成功下发到您的手机,请注意查收!", tap(getcode, R.id.btn));
		Activity setcode = Start.next(getcode);
		assertEquals(setcode.class, setcode.getClass());
		String code = b.cards.codeFor(phone);
		assertEquals(4, code.length());
		assertTrue(b.cards.sentSms().get(b.cards.sentSms().size() - 1).text.contains(code));

		type(setcode, R.id.name, code);
		Start.click(setcode, R.id.btn);
		Activity setpwd = Start.next(setcode);
		assertEquals(setpwd.class, setpwd.getClass());
		type(setpwd, R.id.pwd1, "abc123");
		type(setpwd, R.id.pwd2, "abc123");
		assertEquals("设置成功,请记住密码!", tap(setpwd, R.id.btn));
		assertTrue(setpwd.isFinishing());
		assertEquals(SettingGuide.class, Start.next(setpwd).getClass());

		CardStore.Account a = b.cards.accountByPhone(phone);
		assertEquals(a.get("id"), user().getString("userid", null));
		assertEquals(phone, user().getString("phone", null));
		assertEquals("abc123", user().getString("upwd", null));
		assertEquals("+852", a.get("mun"));
		assertEquals(a.get("id"), b.cards.login(phone, "abc123"));
	}

	@Test
	public void registrationRejectsBadInput() throws Exception {
		BackendServer b = Start.backend();
		account("13900000010", "pass10");
		Activity getcode = Start.next(openLoginRegister());
		type(getcode, R.id.name, "1390000001");
		assertEquals("请输入正确手机号", tap(getcode, R.id.btn));
		type(getcode, R.id.name, "13900000010");
		assertEquals("注册电话已经存在!", tap(getcode, R.id.btn));
		Start.click(getcode, R.id.cbx);
		assertEquals("请同意《隐私条款》", tap(getcode, R.id.btn));
		Start.click(getcode, R.id.cbx);

		String phone = "13900000011";
		type(getcode, R.id.name, phone);
		tap(getcode, R.id.btn);
		Activity setcode = Start.next(getcode);
		String code = b.cards.codeFor(phone);
		type(setcode, R.id.name, code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码输入有误", tap(setcode, R.id.btn));
		assertNull(shadowOf(setcode).getNextStartedActivity());
		assertFalse(setcode.findViewById(R.id.btn_getcode).isClickable()); // 60 s before a resend
		type(setcode, R.id.name, code);
		Start.click(setcode, R.id.btn);
		Activity setpwd = Start.next(setcode);

		type(setpwd, R.id.pwd1, "abc123");
		type(setpwd, R.id.pwd2, "abc124");
		assertEquals("两次密码输入不一致", tap(setpwd, R.id.btn));
		type(setpwd, R.id.pwd2, "abc123");
		type(setpwd, R.id.tjm, phone);
		assertEquals("不能推荐自己注册的手机号码", tap(setpwd, R.id.btn));
		type(setpwd, R.id.tjm, "13900000099");
		assertEquals("你填写的推荐人手机号码不存在", tap(setpwd, R.id.btn));
		assertNull(b.cards.accountByPhone(phone));
		assertNull(user().getString("userid", null));

		type(setpwd, R.id.tjm, "13900000010");
		b.route("/sjmp_mian/sjmp_login.ashx", p -> ""); // the log-in after registering fails
		try {
			assertEquals("注册失败,请联系客服!", tap(setpwd, R.id.btn));
		} finally {
			b.route("/sjmp_mian/sjmp_login.ashx", p -> {
				String id = b.cards.login(p.get("uphone"), p.get("upwd"));
				return id == null ? "" : id;
			});
		}
		assertNull(user().getString("userid", null));
		assertFalse(setpwd.isFinishing());
		assertEquals("设置成功,请记住密码!", tap(setpwd, R.id.btn));
		assertEquals("13900000010", b.cards.accountByPhone(phone).get("rcode"));
	}

	static Activity openLoginRegister() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.common_button).performClick();
		return login;
	}

	@Test
	public void loginFromIndexPanelShowsTheProfile() throws Exception {
		String id = account("13900000020", "pass20");
		java.util.Map<String, String> v = new java.util.HashMap<String, String>();
		v.put("u_name", "张三");
		v.put("city", "上海");
		Start.backend().cards.update(id, v);

		logIn("13900000020", "pass20");
		assertEquals(id, user().getString("userid", null));
		assertEquals("13900000020", user().getString("phone", null));
		assertEquals("pass20", user().getString("upwd", null));

		Index index = (Index) Start.launch(null);
		assertEquals(View.GONE, panel(index).findViewById(R.id.logining).getVisibility());
		assertEquals("张三", ((android.widget.TextView) panel(index).findViewById(R.id.txtname)).getText().toString());
		assertTrue(Start.visibleTexts(panel(index)).toString(), contains(panel(index), "资料完成度:30%"));
	}

	static boolean contains(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				if (contains(((android.view.ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void loginChecksItsInputAndTheReply() throws Exception {
		account("13900000030", "pass30");
		Activity login = openLogin();
		assertEquals("请输入帐号", tap(login, R.id.btn));
		type(login, R.id.name, "13900000030");
		assertEquals("请输入密码", tap(login, R.id.btn));
		type(login, R.id.pwd, "wrong");
		assertEquals("登录失败，用户名或密码错误", tap(login, R.id.btn));
		assertFalse(login.isFinishing());
		assertNull(user().getString("userid", null));

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		Start.click(login, R.id.btn);
		assertEquals("无网络...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutRemovesTheUserAndTheLoginGatesFireAgain() throws Exception {
		account("13900000040", "pass40");
		logIn("13900000040", "pass40");
		Index index = (Index) Start.launch(null);
		Start.click(index, R.id.menu1);
		View logout = panel(index).findViewById(R.id.logout);
		assertTrue(((View) panel(index).findViewById(R.id.logout_lay)).getVisibility() == View.VISIBLE);
		logout.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要注销吗？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(200);
		assertTrue(index.isFinishing());
		assertNull(user().getString("userid", null));
		assertNull(user().getString("upwd", null));

		index = (Index) Start.launch(null);
		Start.click(index, R.id.menu1);
		assertEquals(View.GONE, ((View) panel(index).findViewById(R.id.logout_lay)).getVisibility());
		assertEquals("请先登录", tap(index, R.id.index_post_product));
		assertEquals(login.class, Start.next(index).getClass());
	}
}
