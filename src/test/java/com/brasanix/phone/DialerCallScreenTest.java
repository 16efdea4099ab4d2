package com.brasanix.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.DialerStore;
import com.brasanix.KC2011;
import com.brasanix.view.DialerDialTest;
import com.vellevo.R;
import com.vellevo.Start;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The callback call screen (KcCallScreenActivity): the request to /mobile/call and the phone's call state after it. */
@RunWith(RobolectricTestRunner.class)
public class DialerCallScreenTest {

	@Before
	public void reset() {
		DialerDialTest.resetPhone();
		KcCallScreenActivity.callRequested = false;
		KcCallScreenActivity.lastCallTime = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Dials the number from the pad in callback mode and returns the call screen once the server has answered. */
	static Activity callBack(String number) throws Exception {
		KC2011 main = DialerDialTest.openDialer();
		Activity dial = DialerDialTest.tab(main, "dial");
		DialerDialTest.press(dial, number);
		main.findViewById(R.id.tab_call_image_button).performClick();
		Start.settle(300);
		Activity screen = Start.next(dial);
		assertEquals(KcCallScreenActivity.class, screen.getClass());
		Start.settle(2200);
		DialerDialTest.runServices();
		return screen;
	}

	static void phoneState(int state, String number) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, number);
		// what the system broadcasts to the manifest receiver
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
						: state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCallbackRingsIsAnsweredAndTheScreenClosesWhenItEnds() throws Exception {
		DialerStore.Account a = DialerDialTest.loggedIn();
		Activity screen = callBack("13800138000");
		assertTrue(DialerDialTest.texts(screen).contains("呼叫请求已发送，系统将先呼叫您的手机" + a.phone + "，请注意接听来电！"));
		assertTrue(KcCallScreenActivity.callRequested);
		// the server rings this phone
		phoneState(TelephonyManager.CALL_STATE_RINGING, "95013");
		assertTrue(KcCallScreenActivity.lastCallTime > 0);
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "95013");
		assertFalse(KcCallScreenActivity.callRequested);
		assertFalse(screen.isFinishing());
		phoneState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(PhoneStateMonitor.hungUp);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRefusedCallbackShowsTheServersReasonAndCloses() throws Exception {
		DialerStore.Account a = DialerDialTest.loggedIn();
		a.password = "changed"; // changed elsewhere: the saved password no longer signs in
		Activity screen = callBack("13800138000");
		assertTrue(DialerDialTest.texts(screen).toString(), DialerDialTest.texts(screen).contains("账号或密码错误，请重新登录！"));
		assertFalse(KcCallScreenActivity.callRequested);
		assertEquals("", DialerDialTest.callLogNumbers());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(screen.isFinishing());
	}
}
