package com.vellevo.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

	/** null、空串或只有空白时返回 true */
	public static boolean stringNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
