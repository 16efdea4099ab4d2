package com.gl.softphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import backend.DialerStore;
import com.brasanix.KC2011;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.view.DialerDialTest;
import com.vellevo.R;
import com.vellevo.Start;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The direct VoIP call screen (IncallActivity) over the softphone engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DialerIncallTest {

	@Before
	public void reset() {
		DialerDialTest.resetPhone();
	}

	/** Dials the number from the pad on Wi-Fi in direct mode and returns the call screen. */
	static IncallActivity callDirect(String number) throws Exception {
		KC2011 main = DialerDialTest.openDialer();
		Activity dial = DialerDialTest.tab(main, "dial");
		DialerDialTest.setNetwork(ConnectivityManager.TYPE_WIFI);
		DialerDialTest.press(dial, number);
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		Activity screen = Start.next(dial);
		assertEquals(IncallActivity.class, screen.getClass());
		return (IncallActivity) screen;
	}

	static String state(Activity a) {
		return ((TextView) a.findViewById(R.id.txt_call_state)).getText().toString();
	}

	@Test
	public void aDirectCallRegistersRingsIsAnsweredTimedAndLogged() throws Exception {
		DialerStore.Account a = DialerDialTest.loggedIn();
		IncallActivity call = callDirect("13800138000");
		SoftManager engine = SoftManager.getInstance();
		// registered at the SIP server of the /sysmsg/ reply: this machine
		String sip = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE).getString("sipAddr", "");
		assertEquals(System.getProperty("backend.host", "127.0.0.1") + ":518", sip);
		// a failed registration is tried again at the same server
		engine.remoteEvent(1, 401, "注册失败");
		Start.settle(300);
		assertEquals(sip, engine.serverAddr);
		assertTrue(DialerDialTest.texts(call).contains("13800138000"));
		// answered: the timer runs
		engine.remoteEvent(3, 200, "接通");
		Start.settle(2300);
		assertTrue(state(call), state(call).matches("00分0[2-3]秒"));
		// mute, speaker, keypad with DTMF
		call.findViewById(R.id.layout_mute).performClick();
		assertEquals(R.drawable.kc_incall_icon_press, shadowOf(call.findViewById(R.id.layout_mute).getBackground()).getCreatedFromResId());
		call.findViewById(R.id.layout_speaker).performClick();
		assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		call.findViewById(R.id.layout_keypad).performClick();
		call.findViewById(R.id.DTMF_DigitOneButton).performClick();
		call.findViewById(R.id.DTMF_DigitJingButton).performClick();
		assertEquals("1#", ((TextView) call.findViewById(R.id.txt_call_edit)).getText().toString());
		// Home during the call: the ongoing-call notification
		call.onUserLeaveHint();
		Start.settle(300);
		NotificationManager nm = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertNotNull(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()));
		// hang up: the call log keeps the number, duration and fee
		call.findViewById(R.id.layout_endcall).performClick();
		assertEquals("通话结束", state(call));
		CallLogItem logged = ((CallLogGroup) KcCoreService.callLogGroups.get(0)).getFirstItem();
		assertEquals("13800138000", logged.callNumber);
		assertTrue(logged.callLength, logged.callLength.matches("00分0[2-3]秒"));
		assertEquals("0.29", logged.callMoney);
		assertEquals("13800138000", DialerDialTest.callLogNumbers());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(call.isFinishing());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aBusyCalleeEndsTheCallWithoutALogEntry() throws Exception {
		DialerDialTest.loggedIn();
		IncallActivity call = callDirect("13800138000");
		SoftManager.getInstance().remoteEvent(3, 486, "busy");
		Start.settle(300);
		assertEquals("对方正忙", state(call));
		assertEquals("", DialerDialTest.callLogNumbers());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(call.isFinishing());
	}

	@Test
	public void secondsToTimeKeepsTheHour() {
		assertEquals("00分59秒", IncallActivity.secondsToTime(59));
		assertEquals("02分05秒", IncallActivity.secondsToTime(125));
		assertEquals("01:02:05", IncallActivity.secondsToTime(3725));
		assertEquals("01:59:59", IncallActivity.secondsToTime(7199));
		assertEquals("10:00:00", IncallActivity.secondsToTime(36000));
	}
}
