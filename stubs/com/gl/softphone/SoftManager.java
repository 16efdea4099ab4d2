/* Stand-in for the SIP softphone engine (com.gl.softphone.SoftManager, a native VoIP library not served
 * by any registry). Only the members the app calls. It never places a
 * real call: there is no SIP stack or media behind it. It answers as the engine's contract goes, from
 * its own thread, to the CallBackListener listeners: sm_register -> type 1 code 200 (registered; 401
 * without an account), sm_call -> type 3 code 180 (ringing). What only the far end or the network can
 * do (answer 200, refuse 486/603..., hang up: type 5 code 1...) is reported through remoteEvent. */
package com.gl.softphone;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SoftManager {
	private static SoftManager instance;

	private final List<Object> listeners = new ArrayList<Object>();
	private Context androidContext;
	private boolean debugMode;
	private boolean initialized;
	/** The server address of the last sm_register. */
	String serverAddr;

	public static synchronized SoftManager getInstance() {
		if (instance == null) {
			instance = new SoftManager();
		}
		return instance;
	}

	public int sm_loadMediaEngine(int mode) {
		return 0;
	}

	public void sm_setAndroidContext(Context context) {
		this.androidContext = context;
	}

	/** The context set by sm_setAndroidContext (used by AudioPlayer); null before that. */
	Context getAndroidContext() {
		return androidContext;
	}

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void sm_setDebugMode(boolean debug) {
		this.debugMode = debug;
	}

	public int sm_spInit(String path, String clientType, String brand, String version) {
		initialized = true;
		return 0;
	}

	public int sm_register(String serverAddr, String userId, String password, String displayName, boolean tcp) {
		this.serverAddr = serverAddr;
		boolean ok = initialized && serverAddr != null && serverAddr.contains(":") && userId != null
				&& userId.length() > 0 && password != null && password.length() > 0;
		report(1, ok ? 200 : 401, ok ? "注册成功" : "注册失败");
		return 0;
	}

	public int sm_call(String number) {
		report(3, 180, "振铃");
		return 0;
	}

	public int sm_handupCall() {
		return 0;
	}

	public int sm_muteMic(boolean mute) {
		return 0;
	}

	public int sm_sendDTMF(char digit) {
		return 0;
	}

	public int sm_spDestroy() {
		initialized = false;
		listeners.clear();
		return 0;
	}

	/** An event of the far end or the network (type 3 progress: 200 answered, 486 busy...; type 5 hang-up). */
	public void remoteEvent(int type, int code, String message) {
		report(type, code, message);
	}

	private void report(final int type, final int code, final String message) {
		final List<Object> targets = new ArrayList<Object>(listeners);
		new Thread(() -> {
			for (Object l : targets) {
				if (l instanceof CallBackListener) {
					((CallBackListener) l).callBack(type, code, message);
				}
			}
		}, "softphone-events").start();
	}
}
