/* Stand-in for the Baidu cloud social SDK (not served by any registry): the store of platform
 * sign-in sessions. No sign-in service is reachable, so no account is ever bound: get() answers
 * null for every platform and remove() has nothing to remove. */
package com.baidu.cloudsdk.social.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {
	private static SessionManager instance;
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/** The bound session of a platform (MediaType.toString()), or null. */
	public synchronized Session get(String mediaType) {
		return sessions.get(mediaType);
	}

	/** Unbinds a platform; true when a session was removed. */
	public synchronized boolean remove(String mediaType) {
		return sessions.remove(mediaType) != null;
	}

	public static class Session {
		private final long expiresAt;

		Session(long expiresAt) {
			this.expiresAt = expiresAt;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= expiresAt;
		}
	}
}
