package com.vellevo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.vellevo.models.UserMod;

/**
 * 本机用户(UserMod)的保存与读取, 以 JSON 存在 SharedPreferences "hotspot.prefs" 中。
 */
public class UserAccessor {
	private static final String PREFS = "hotspot.prefs";
	private static final String KEY = "current_user";
	private static UserAccessor accessor;

	private final Context ctx;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	private UserAccessor(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.prefs = this.ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized UserAccessor getInstance(Context ctx) {
		if (accessor == null) {
			accessor = new UserAccessor(ctx);
		}
		return accessor;
	}

	/** 当前用户; 没有保存过时返回一个新用户(imei 为本机 ANDROID_ID) */
	public synchronized UserMod getUser() {
		String json = prefs.getString(KEY, null);
		UserMod u = null;
		if (json != null) {
			try {
				u = gson.fromJson(json, UserMod.class);
			} catch (Exception e) {
				u = null;
			}
		}
		if (u == null) {
			u = new UserMod();
		}
		if (u.imei == null || u.imei.length() == 0) {
			u.imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return u;
	}

	public synchronized void updateUser(UserMod user) {
		prefs.edit().putString(KEY, gson.toJson(user)).commit();
	}
}
