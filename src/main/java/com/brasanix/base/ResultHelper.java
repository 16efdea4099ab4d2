package com.brasanix.base;

import com.brasanix.util.json.JsonResponse;

/**
 * 安全读取服务器返回字段: 字段缺失或格式不对时返回 "" / 0, 不抛异常.
 */
public final class ResultHelper {

	public static String getString(JsonResponse json, String key) {
		if (json == null) {
			return "";
		}
		Object value = json.opt(key);
		return value == null ? "" : value.toString();
	}

	public static int getInt(JsonResponse json, String key) {
		String value = getString(json, key).trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
