/* Stand-in for the SIP softphone engine (com.gl.softphone.SoftManager, a native VoIP library not served
 * by any registry). Only the members the app calls. It keeps the state the app sets and never places a
 * real call: there is no SIP stack behind it, so registration and calls report nothing to listeners. */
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
	private boolean micMuted;
	private String registeredServer;
	private String currentCallee;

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
		registeredServer = serverAddr;
		return 0;
	}

	public int sm_call(String number) {
		currentCallee = number;
		return 0;
	}

	public int sm_handupCall() {
		currentCallee = null;
		return 0;
	}

	public int sm_muteMic(boolean mute) {
		micMuted = mute;
		return 0;
	}

	public int sm_sendDTMF(char digit) {
		return 0;
	}

	public int sm_spDestroy() {
		initialized = false;
		currentCallee = null;
		registeredServer = null;
		listeners.clear();
		return 0;
	}
}
