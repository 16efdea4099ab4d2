package com.vellevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一个 SharedPreferences 文件(通常是 "User": 登录用户的信息)。
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 键不存在时返回 null */
	public String get_SharedPreference_string(String key) {
		return sp.getString(key, null);
	}

	public void set_SharedPreference_string(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 注销: 删除全部已保存的登录信息, 之后 userid/phone 等读出为 null */
	public void logout() {
		sp.edit().clear().commit();
	}
}
