/*
 * Runs the screen for one outgoing softphone call. On a fresh start it loads and initialises the
 * call engine, registers with the SIP server and plays a ringback tone. When relaunched from its
 * own ongoing-call notification it restores the mute, speaker and keypad toggles, the status text
 * and the elapsed seconds from intent extras. Engine events come in through callBack and callState
 * and are passed as Messages to a handler. Ending a call cancels the notification and both static
 * timers, starts a teardown thread, stops listening and finishes two seconds later. Pressing Home
 * posts a notification whose intent carries the current state back to a new instance.
 */
package com.gl.softphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.LinphoneManager;

public class IncallActivity extends KcBaseActivity implements
		SensorEventListener, View.OnClickListener, CallBackListener, CallStateListener {
	/**
	 * Log tag for every AppLog call in this class.
	 */
	private final String TAG = "IncallActivity";
	/**
	 * Parses the legacy string SDK field into an int.
	 */
	public int nSdkVersion = Integer.parseInt(Build.VERSION.SDK);
	TextView callStatTextView = null;
	private LinearLayout muteLayout = null;
	private LinearLayout keypadLayout = null;
	private LinearLayout speakerLayout = null;
	private LinearLayout endCallLayout = null;
	private LinearLayout contactsLayout = null;
	private LinearLayout headImageLayout = null;
	private LinearLayout dialCoverLayout = null;
	private LinearLayout dialLayout = null;
	/**
	 * The three toggles match the highlighted button backgrounds. setNoticeIntent writes them into
	 * the notification intent, and noticeInit reads them back, so a reopened screen looks the
	 * same.
	 */
	private boolean muteOpen = false;
	private boolean keypadOpen = false;
	private boolean speakerOpen = false;
	AudioManager mAudioManager = null;

	private TextView incallHeadimg;
	private TextView callNameText;
	private TextView callPhoneText;
	private TextView locationInfoText;
	private TextView callEdit;
	private Context context = this;
	private final char eSP_CALL_CONTECTING_183 = '·';
	private final char eSP_CALL_RINGING_180 = '´';
	/**
	 * 'd' has the value 100 and 'e' the value 101. Both are used as msg.what values that
	 * handleBaseMessage switches on.
	 */
	private final char MSG_UPDATE_LOCALNUME = 'd';
	private final char MSG_CloseActivity = 'e';
	private final char eSP_CALL_CONNECTED_200 = 'È';
	private final char eSP_CALLER_NOBALANCE_402 = 'ƒ';
	private final char eSP_CALLER_PROXYAUTH_403 = '\u0193';
	private final char eSP_CALLER_PROXYAUTH_407 = '\u0197';
	private final char eSP_CALLEE_NORESPONSE_408 = '\u0198';
	private final char eSP_CALLEE_REJECT_480 = '\u01e0';
	private final char eSP_CALLEE_ISBUSY_486 = '\u01e6';
	private final char eSP_CALLER_FREEZE_502 = '\u01f6';
	private final char eSP_CALLER_EXPIRED_503 = '\u01f7';
	private final char eSP_CALLEE_DISABLED_530 = '\u0212';
	private final char eSP_CALLEE_REJECT_603 = '\u025b';

	/**
	 * '2' has the value 50 and '3' the value 51, the same numbers as the literal cases 50 and 51
	 * in handleBaseMessage.
	 */
	private final char CALL_TEMI = '2';
	private final char CALL_PHONE = '3';

	private String mlocalname;
	private String mCalledName;
	String mCalledNumber;
	private String mCalleMoney;

	private int callModeUsrWill = 2;

	public boolean isStartConnect = false;
	private MediaPlayer player = null;
	String ip = null;
	String id = null;
	String passwd = null;
	String display = null;
	private String[] ips;
	private int index = 0;
	/**
	 * These chars hold the plain values 0 to 3, not digit characters.
	 */
	private final char eSP_CALL_HANDUP_BY_CALLER = 0;
	private final char eSP_CALL_HANDUP_BY_CALLEE = 1;
	private final char eSP_CALL_HANDUP_BY_RTPTIMEOUT = 2;
	private final char eSP_CALL_HANDUP_BY_NOBALANCE = 3;

	/**
	 * Bundle keys shared by callBack and callState. callState stores its recordId under KEY_CODE.
	 */
	static String KEY_TYPE = "sp_type";
	static String KEY_MESSAGE = "sp_message";
	static String KEY_CODE = "sp_code";
	public static int direction = 1;
	/**
	 * These timers are static, so they outlive one instance. A screen reopened from the
	 * notification cancels the ones the previous instance left running before it starts its own.
	 */
	public static Timer timer = null;
	public static Timer callStateTimer = null;

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread even
	 * when the engine calls back from another thread.
	 */
	Handler handler = new CallEventHandler(this);

	int second = 0;
	int minute = 0;
	int hour = 0;

	/**
	 * Elapsed call time in seconds. It is shown through secondsToTime, copied into the
	 * notification intent and passed to addOneCallLog when the call is ended.
	 */
	int callduration = 0;

	AudioManager audioManager;
	ToneGenerator mToneGenerator;
	Notification notification;
	NotificationManager mNotificationManager;
	private TimerTask listenPhoneStateTimerTask = null;
	/**
	 * The same notification id is used to post in setNoticeIntent and to cancel in endCallAndExit.
	 */
	int DIAL_IS_BUSY_ID = 1;
	private static final String CALL_CHANNEL_ID = "incall";

	/**
	 * Sends a broadcast with this action and a "pause" command extra, which a music player
	 * listening for the action can act on.
	 */
	final void pauseMusic() {
		Intent i = new Intent();
		i.setAction("com.android.music.musicservicecommand.pause");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	/**
	 * Reads the three toggles from the intent, falling back to the current field values, and
	 * redraws their buttons. An open keypad shows the dial pad and typed digits in place of the
	 * head image and name. It uses the views, so initView must run first.
	 */
	public void noticeInit() {
		muteOpen = getIntent().getBooleanExtra("muteOpen", muteOpen);
		keypadOpen = getIntent().getBooleanExtra("keypadOpen", keypadOpen);
		speakerOpen = getIntent().getBooleanExtra("speakerOpen", speakerOpen);
		if (muteOpen) {
			muteLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_press"));
		} else {
			muteLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_normal"));
		}
		if (speakerOpen) {
			speakerLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_press"));
		} else {
			speakerLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_normal"));
		}
		if (keypadOpen) {
			dialLayout.setVisibility(View.VISIBLE);
			headImageLayout.setVisibility(View.GONE);
			callEdit.setVisibility(View.VISIBLE);
			callNameText.setVisibility(View.GONE);
			keypadLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_press"));
		} else {
			dialLayout.setVisibility(View.GONE);
			headImageLayout.setVisibility(View.VISIBLE);
			callEdit.setVisibility(View.GONE);
			callNameText.setVisibility(View.VISIBLE);
			keypadLayout.setBackgroundResource(ResourceLookup.getDrawableRes(mContext,"kc_incall_icon_normal"));
		}
	}

	/**
	 * Fills the number, name and location views from the intent extras, then wires the twelve DTMF
	 * buttons to onClick. Without extras the fields stay null, but the buttons are still wired. It
	 * needs initView to have run.
	 */
	private void initNumbers() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCalledNumber = bundle.getString("called_num");
			if (mCalledNumber != null) {
				// Dashes are removed before the number is shown or dialled, e.g. "12-34-56"
				// becomes "123456".
				mCalledNumber = mCalledNumber.replaceAll("-", "");
				callPhoneText.setText(mCalledNumber);
			}

			mCalledName = bundle.getString("called_name");
			// A null or empty name hides the name view instead of showing blank text.
			if (mCalledName == null || mCalledName.length() <= 0) {
				callNameText.setVisibility(View.GONE);
			} else {
				callNameText.setText(mCalledName);
			}
			mlocalname = bundle.getString("local_name");
			if (mlocalname == null || "".equals(mlocalname)) {
				// With no location passed in, the lookup runs on its own thread so onCreate does
				// not wait for it.
				Thread th = new Thread(new LocalNumberTask(this));
				th.start();
			} else {
				locationInfoText.setText(mlocalname);
			}
		}
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitOneButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitTwoButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitThreeButton"))
				.setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitFourButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitFiveButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitSixButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitSevenButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitEightButton"))
				.setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitNineButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitJingButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitFlagButton")).setOnClickListener(this);
		findViewById(ResourceLookup.getIdRes(mContext,"DTMF_DigitZeroButton")).setOnClickListener(this);

	}


	/**
	 * Each key press starts a new ToneThread, so the click handler returns without waiting for the
	 * tone.
	 */
	private void playTone(int tone) {

		new ToneThread(this, tone).start();

	}

	/**
	 * Converts seconds to display text. Up to 3600 seconds it gives minutes and seconds, e.g. 125
	 * -> "02分05秒" and exactly 3600 -> "60分00秒". Longer calls of 1 to 9 hours use a zero-padded
	 * "HH:MM:SS", e.g. 3725 -> "01:02:05". From ten hours on the hour is unpadded, e.g. 36000 ->
	 * "10:00:00".
	 */
	public static String secondsToTime(int seconds) {
		// The remainder within the hour, used only when the total exceeds one hour.
		int temp1 = seconds % 3600;
		int hour = 0;
		int minute = 0;
		int second = 0;

		// The test is strictly greater, so exactly 3600 goes to the else branch with minute = 60
		// and is shown as minutes.
		if (seconds > 3600) {
			hour = seconds / 3600;
			// When a remainder part is zero the nested checks leave minute or second at 0, the
			// same result as plain division. For example 7200 gives hour 2 and "02:00:00".
			if (temp1 != 0) {
				if (temp1 >= 60) {
					minute = temp1 / 60;
					if (temp1 % 60 != 0) {
						second = temp1 % 60;
					}
				} else {
					second = temp1;
				}
			}
		} else {
			minute = seconds / 60;
			if (seconds % 60 != 0) {
				second = seconds % 60;
			}

		}
		String time;
		// Zero hours means the call is under an hour, so the minutes-and-seconds form is used,
		// e.g. 0 gives "00分00秒". Hours from 1 to 9 get a leading zero.
		if (hour < 10) {
			if (hour >= 1) {
				time = "0" + hour
						+ ":"
						+ (minute < 10 ? "0" + minute : minute)
						+ ":"
						+ ((second < 10) ? "0" + second : second);
			} else {
				time = (minute < 10 ? "0" + minute : minute) + "分"
						+ ((second < 10) ? "0" + second : second) + "秒";
			}
		} else {
			time = hour
					+ ":"
					+ (minute < 10 ? "0" + minute : minute)
					+ ":"
					+ ((second < 10) ? "0" + second : second);

		}

		return time;
	}

	/**
	 * Resolves each view id by name through ResourceLookup and sets this activity as the click
	 * listener for the five control buttons. It must follow setContentView, and noticeInit and
	 * initNumbers depend on the fields it sets.
	 */
	public void initView() {
		callStatTextView = (TextView) this
				.findViewById(ResourceLookup.getIdRes(mContext,"txt_call_state"));
		muteLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"layout_mute"));

		keypadLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"layout_keypad"));

		speakerLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"layout_speaker"));

		contactsLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"layout_contacts"));

		endCallLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"layout_endcall"));
		headImageLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"kc_call_head_image"));

		dialCoverLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"dial_cover_layout"));
		dialLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getIdRes(mContext,"dial_layout"));
		muteLayout.setOnClickListener(this);
		keypadLayout.setOnClickListener(this);
		speakerLayout.setOnClickListener(this);
		endCallLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		incallHeadimg = (TextView) this
				.findViewById(ResourceLookup.getIdRes(mContext,"kc_incall_headimg"));
		callNameText = (TextView) this
				.findViewById(ResourceLookup.getIdRes(mContext,"txt_call_name"));
		callPhoneText = (TextView) this
				.findViewById(ResourceLookup.getIdRes(mContext,"txt_call_phone"));
		locationInfoText = (TextView) this
				.findViewById(ResourceLookup.getIdRes(mContext,"txt_Location_Info"));
		callEdit = (TextView) this.findViewById(ResourceLookup.getIdRes(mContext,"txt_call_edit"));
	}

	/**
	 * The timers are cancelled and set to null so a later showNotification or startCallTime
	 * creates fresh ones. Removing the listener stops further engine events reaching this screen.
	 * The screen closes after 2000 ms, when handleBaseMessage receives MSG_CloseActivity and calls
	 * finish, which leaves the teardown thread time to start.
	 */
	final void endCallAndExit() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(DIAL_IS_BUSY_ID);
		}
		AppLog.info(TAG, "执行了endCall方法");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (callStateTimer != null) {
			callStateTimer.cancel();
			callStateTimer = null;
		}
		Thread th = new Thread(new CallTeardownTask(this));
		th.start();
		SoftManager.getInstance().removeListener(this);
		mBaseHandler.sendEmptyMessageDelayed(MSG_CloseActivity, 2000);
	}


	/**
	 * Returning true consumes Back, so the call screen can only be left by ending the call or
	 * pressing Home.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppLog.info(TAG, "onCreate");
		setContentView(ResourceLookup.getLayoutRes(mContext,"kc_layout_incall_view"));

		initView();
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			// Volume 60 on the 0–100 scale, on the voice-call stream. If construction throws, the
			// field stays null and onDestroy skips the release.
			mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 60);
		} catch (RuntimeException e) {
			mToneGenerator = null;
		}
		// reopened from the ongoing-call notification
		if (getIntent().hasExtra("notifcation")) {
			// This branch does not initialise or register the engine again. The previous screen's
			// call is still running.
			isStartConnect = true;
			// Stops the timers left by the previous instance before this one starts its own
			// duration timer.
			if(callStateTimer != null){
				callStateTimer.cancel();
				callStateTimer = null;
				listenPhoneStateTimerTask = null;
			}
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			noticeInit();
			// the call goes on: keep receiving its events
			SoftManager.getInstance().addListener(this);
			callduration = getIntent().getIntExtra("callduration",
					callduration);
			String str = getIntent().getStringExtra("current_state");

			AppLog.info(TAG, "callduration=" + callduration);
			// A duration above one second means the call had connected, so the timer is restarted
			// from the saved value. Otherwise the call was still ringing, so ringback restarts and
			// the saved status text is shown again.
			if (callduration > 1) {
				callStatTextView.setText(secondsToTime(callduration));
				startCallTime();
			} else {
				AudioPlayer.getInstance().startRingBefore180Player();
				callStatTextView.setText((str == null || "".equals(str)) ? ""
						: str);
			}
			initNumbers();
		} else {
			// Order here: media settings, engine load, context, then listener, all before
			// sm_spInit and sm_register. That way events caused by initialising and registering
			// can reach this activity.
			SystemMediaConfig.initMediaConfig(mAudioManager);
			SoftManager.getInstance().sm_loadMediaEngine(0);
			SoftManager.getInstance().sm_setAndroidContext(
					getApplicationContext());
			SoftManager.getInstance().addListener(this);

			SoftManager.getInstance().sm_setDebugMode(true);
			String callType = "android";
			String pack = SettingsStore.getString2(context,
					"DfineBrandid");
			String verson = SettingsStore.getString2(
					context, "DfineV");

			SoftManager.getInstance().sm_spInit("", callType, pack, verson);

			id = SettingsStore.getString2(
					mContext, "PREFS_ID_OF_KC");
			// The stored password is sent as its MD5 digest, not as plain text.
			passwd = Md5Util.md5(SettingsStore.getString2(
					mContext, "PREFS_PASSWORD_OF_KC"));
			display = SettingsStore.getString2(
					mContext, "PREFS_PHONE_NUMBER");
			String sipAddr = SettingsStore.getString2(mContext,
					"sipAddr");
			// A stored address shorter than five characters, including an empty one, is replaced
			// by a built-in default host:port.
			if (sipAddr.length() < 5) {
				sipAddr = "203.0.113.10:518";
			}
			ip = sipAddr;
			AppLog.info(TAG, ("ip=" + sipAddr + "\nid=" + id));
			SoftManager.getInstance().sm_register(
					sipAddr, id, passwd, display, true);
			AppLog.info(TAG,"----------------加载直拨组件结束----------------");
			// consumingTime and consumingTime1 are read back to back, so the first log shows about
			// 0 ms. Each later log measures from consumingTime.
			Long consumingTime = System.currentTimeMillis();
			Long consumingTime1 = System.currentTimeMillis();
			AppLog.info(TAG,"初始化之前用时:" + (consumingTime1 - consumingTime));
			initNumbers();
			Long consumingTime2 = System.currentTimeMillis();
			AppLog.info(TAG,"初始化用时间:" + (consumingTime2 - consumingTime));
			AudioPlayer.getInstance().startRingBefore180Player();
			AppLog.info(TAG,"调用拨打用时" + (System.currentTimeMillis() - consumingTime));
			// Proximity handling starts here for the first show. onPause stops it and onResume
			// starts it again.
			LinphoneManager.startProximitySensorForActivity(this);
			Long consumingTime3 = System.currentTimeMillis();
			AppLog.info(TAG,"启动sensor用时：" + (consumingTime3 - consumingTime));
			KcApplication.getInstance().addActivity(this);
		}
	}

	/**
	 * Home pressed during a call: the ongoing-call notification brings the screen back.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// A screen that is already finishing posts no notification.
		if (!isFinishing()) {
			showNotification(0, 0);
		}
	}

	@Override
	protected void onPause() {
		AppLog.info(TAG, "onPause");
		// Stops proximity handling whenever the screen leaves the foreground. onResume starts it
		// again.
		LinphoneManager.stopProximitySensorForActivity(this);
		super.onPause();
	}

	/**
	 * Packs type, code and message into a Bundle and hands it to the main-thread handler. msg.what
	 * stays 0, so the handler must tell events apart by KEY_TYPE.
	 */
	@Override
	public void callBack(int type, int code, String message) {

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt(KEY_TYPE, type);
		b.putString(KEY_MESSAGE, message);
		b.putInt(KEY_CODE, code);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	@Override
	public void callState(int type, int state, String message, int recordId) {

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt(KEY_TYPE, type);
		b.putString(KEY_MESSAGE, message);
		b.putInt(KEY_CODE, recordId);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * Integer.parseInt of the long's text throws NumberFormatException past the int range. A zero
	 * duration records nothing. The fee, stored with the log item, counts started minutes plus one,
	 * e.g. 125 s -> 3 units -> "0.87" and 60 s -> 2 units -> "0.58".
	 */
	public void addOneCallLog(long duration){
		int lengthtime = Integer.parseInt(String.valueOf(duration));
		// Passing the int conversion with a zero value writes no log item.
		if(lengthtime == 0){
			
		}else{
			AppLog.info(TAG, "duration=" + duration);
			CallLogItem callLogitem = new CallLogItem();
			callLogitem.callName = mCalledName;
			callLogitem.callNumber = mCalledNumber;
			callLogitem.callTimestamp = System.currentTimeMillis();
			callLogitem.callLength = secondsToTime(lengthtime);
			AppLog.info("123", "callLogItem.calltimelength="
					+ callLogitem.callLength);
			// The call type and direct-call flag are fixed values for every entry written here.
			callLogitem.callType = "2";
			callLogitem.directCall = 0;
			DecimalFormat df = new DecimalFormat("##0.00");

			double callmoney = 0.29;
			// Counts whole minutes plus one, so 0–59 s is one unit and 60–119 s is two.
			int totalCore = (int) ((duration / 60L) + 1L);
			// "##0.00" gives two decimals, e.g. 0.29 × 3 formats as "0.87".
			mCalleMoney = df.format(callmoney * totalCore);
			callLogitem.callMoney = mCalleMoney;

			KcCoreService.addCallLogItem(mContext, callLogitem);
			// The "CallEndShowTishi" setting defaults to true and is switched off after the first
			// logged call with a positive duration.
			boolean show = SettingsStore.getBoolean2(
					mContext, "CallEndShowTishi", true);
			if (show && duration > 0L) {
				SettingsStore.putBoolean(mContext,
						"CallEndShowTishi", false);
			}
		}

	}

	/**
	 * Ticks every 1000 ms starting now. It overwrites the static timer, so any earlier timer must
	 * already be cancelled, as onCreate does on the notification path.
	 */
	public void startCallTime() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new CallDurationTimerTask(this), 0, 1000);
	}

	@Override
	protected void onDestroy() {

		// Stops the ringback player and releases the tone generator. Timers and the engine
		// listener are left for endCallAndExit, so a screen destroyed after Home leaves them for
		// the next instance to take over.
		AppLog.info(TAG, "onDestroy_incallactivity");
		AudioPlayer.getInstance().stopRingBefore180Player();
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		AppLog.info(TAG, "onResume");

		super.onResume();
		// onPause stops the sensor; back on the call screen it blanks the screen near the ear again
		LinphoneManager.startProximitySensorForActivity(this);
	}

	/**
	 * Handles messages sent to the base class's mBaseHandler after the base class has seen them:
	 * close the screen, show the looked-up location, redraw the duration, or place the call.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {

		super.handleBaseMessage(msg);
		switch (msg.what) {
		case MSG_CloseActivity:
			finish();
			break;

		case MSG_UPDATE_LOCALNUME:
			Bundle bundle = msg.getData();
			locationInfoText.setText(bundle.getString("local"));
			break;
			
		case 50:
			// Redraws the status line from callduration, e.g. 65 shows "01分05秒".
			callStatTextView.setText(secondsToTime(callduration));
			break;
			
		case 51:
			// A number that does not start with '0' is dialled with a leading "0", e.g. "123"
			// becomes "0123". "0123" is dialled unchanged.
			if(mCalledNumber.indexOf("0") != 0){
				SoftManager.getInstance().sm_call("0" + mCalledNumber);
			}else{
				SoftManager.getInstance().sm_call(mCalledNumber);
			}
			break;
		}

	}

	/**
	 * Builds a legacy Notification once, but setNoticeIntent replaces it with a builder-made one
	 * and posts it right away. A CallNoticeTask is then scheduled every second on the shared
	 * callStateTimer, which is created if it is null.
	 */
	private void showNotification(int icon, int backData) {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int iconID = ResourceLookup.getDrawableRes(mContext, "icon");
		CharSequence from = getString(ResourceLookup.getStringRes(mContext, "app_name_local"));
		long when = System.currentTimeMillis();
		if (notification == null)
			notification = new Notification(iconID, "", when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(mContext, IncallActivity.class);
		setNoticeIntent(notificationIntent, from);

		listenPhoneStateTimerTask = new CallNoticeTask(IncallActivity.this, notificationIntent);
		try {
			AppLog.info("IncallActivity", "callStateTimer=" + callStateTimer);
			if(callStateTimer == null){
				callStateTimer = new Timer();
			}
			
			// scheduleAtFixedRate throws IllegalStateException for an already scheduled task or a
			// cancelled timer. The empty catch swallows it, so no repeating task is added.
			callStateTimer.scheduleAtFixedRate(listenPhoneStateTimerTask, 0, 1000);
		} catch (Exception e) {
		}

	}

	/**
	 * The title is the app name passed in, and the text is the called name, or the number when the
	 * name is null. showNotification must have set mNotificationManager first. The extra keys must
	 * match the ones onCreate, noticeInit and initNumbers read, including "notifcation".
	 */
	public void setNoticeIntent(Intent notificationIntent,
			CharSequence contentText) {
		String remarkName = mCalledName;
		if (remarkName == null) {
			remarkName = mCalledNumber;
		}

		notificationIntent.putExtra("notifcation", "from_notification");
		notificationIntent.putExtra("called_num", mCalledNumber);
		notificationIntent.putExtra("callduration", callduration);
		notificationIntent.putExtra("called_name", mCalledName);
		notificationIntent.putExtra("local_name", mlocalname);
		notificationIntent.putExtra("keypadOpen", keypadOpen);
		notificationIntent.putExtra("speakerOpen", speakerOpen);
		notificationIntent.putExtra("muteOpen", muteOpen);

		// The trimmed status text is restored on reopen only while the call has not connected.
		String str = callStatTextView.getText().toString().trim();
		notificationIntent.putExtra("current_state", str);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent and replaces its extras
		// on each call, so the latest duration and toggles are the ones delivered.
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 设置显示内容 (Android 8 起通知要放在通知渠道里)
		Notification.Builder builder;
		// From API 26 a notification must belong to a channel. The low-importance channel is
		// created only if it does not exist yet.
		if (Build.VERSION.SDK_INT >= 26) {
			if (mNotificationManager.getNotificationChannel(CALL_CHANNEL_ID) == null) {
				mNotificationManager.createNotificationChannel(new NotificationChannel(CALL_CHANNEL_ID, "当前通话",
						NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(mContext, CALL_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		notification = builder
				.setSmallIcon(ResourceLookup.getDrawableRes(mContext, "icon"))
				.setContentTitle(contentText).setContentText(remarkName)
				.setContentIntent(contentItent).setAutoCancel(true).build();
		mNotificationManager.notify(DIAL_IS_BUSY_ID, notification);
	}



	/************** click listen ***************/

	public void onClick(View v) {
		// Ids are resolved by name on each click, so an if-chain is used in place of a switch on
		// constants.
		int i = v.getId();
		if (i == ResourceLookup.getIdRes(mContext,"layout_endcall")) {
			callStatTextView.setText(getResources().getString(
					ResourceLookup.getStringRes(mContext,"incall_0")));
			// The call is torn down first, then logged with the duration counted so far.
			endCallAndExit();

			addOneCallLog(callduration);
			
			AppLog.info(TAG, "测试挂断！");
		}  else if (i == ResourceLookup.getIdRes(mContext,"layout_keypad")) {
			keypadOpen = !keypadOpen;
			if (keypadOpen) {
				dialLayout.setVisibility(View.VISIBLE);
				headImageLayout.setVisibility(View.GONE);
				callEdit.setVisibility(View.VISIBLE);
				callNameText.setVisibility(View.GONE);
				keypadLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_press"));
			} else {
				dialLayout.setVisibility(View.GONE);
				headImageLayout.setVisibility(View.VISIBLE);
				callEdit.setVisibility(View.GONE);
				callNameText.setVisibility(View.VISIBLE);
				keypadLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_normal"));
			}
		} else if (i == ResourceLookup.getIdRes(mContext,"layout_mute")) {
			muteOpen = !muteOpen;
			if (muteOpen) {
				muteLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_press"));
			} else {
				muteLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_normal"));
			}
			// Only the mute toggle goes to the engine. The speaker toggle goes to AudioPlayer.
			SoftManager.getInstance().sm_muteMic(muteOpen);
		} else if (i == ResourceLookup.getIdRes(mContext,"layout_speaker")) {
			speakerOpen = !speakerOpen;
			if (speakerOpen) {
				speakerLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_press"));

			} else {
				speakerLayout.setBackgroundResource(ResourceLookup.getDrawableRes(
						mContext, "kc_incall_icon_normal"));

			}
			// Switches audio output between loudspeaker and earpiece to match the toggle.
			AudioPlayer.getInstance().setPlayoutSpeaker(speakerOpen, 0);
		} else if (i == ResourceLookup.getIdRes(mContext,"layout_contacts")) {
			Toast.makeText(context, "此功能开发中,敬请期待!", Toast.LENGTH_SHORT)
					.show();
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitZeroButton")) {
			// ToneGenerator.TONE_DTMF_0 to TONE_DTMF_9 have the values 0 to 9, so the digit itself
			// selects the local tone.
			playTone(0);
			sendDTMF("0");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitOneButton")) {
			playTone(1);
			sendDTMF("1");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitTwoButton")) {
			playTone(2);
			sendDTMF("2");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitThreeButton")) {
			playTone(3);
			sendDTMF("3");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitFourButton")) {
			playTone(4);
			sendDTMF("4");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitFiveButton")) {
			playTone(5);
			sendDTMF("5");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitSixButton")) {
			playTone(6);
			sendDTMF("6");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitSevenButton")) {
			playTone(7);
			sendDTMF("7");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitEightButton")) {
			playTone(8);
			sendDTMF("8");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitNineButton")) {
			playTone(9);
			sendDTMF("9");
		} 
		else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitFlagButton")) {
			// The "Flag" button plays the star tone and sends "*". The "Jing" button below plays
			// the pound tone and sends "#".
			playTone(ToneGenerator.TONE_DTMF_S);
			sendDTMF("*");
		} else if (i == ResourceLookup.getIdRes(mContext,"DTMF_DigitJingButton")) {
			playTone(ToneGenerator.TONE_DTMF_P);
			sendDTMF("#");
		}
	}

	public void sendDTMF(String digit) {
		// Only the first character of the string is sent to the engine.
		char numeric = digit.charAt(0);
		SoftManager.getInstance().sm_sendDTMF(numeric);

		// keep only the last 20 characters before appending
		if (callEdit.getText().length() > 20) {
			// With 21 characters shown, it keeps the last 20, and the append brings it back to 21.
			// The text never grows past 21 digits.
			callEdit.setText(callEdit
					.getText()
					.toString()
					.substring(callEdit.getText().length() - 20,
							callEdit.getText().length()));
		}
		callEdit.setText(callEdit.getText() + digit);

	}

	/***************** sensor ****************/

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Both sensor callbacks do nothing. LinphoneManager starts and stops proximity handling in
	 * onCreate, onResume and onPause.
	 */
	public void onSensorChanged(SensorEvent event) {

	}

	/***************** sensor ****************/

}
