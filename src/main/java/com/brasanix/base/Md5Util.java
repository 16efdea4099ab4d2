package com.brasanix.base;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具: 返回 32 位小写十六进制字符串 (UTF-8 编码).
 */
public final class Md5Util {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String md5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 同 md5 */
	public static String encode(String text) {
		return md5(text);
	}

	/** 同 md5 */
	public static String md5Hex(String text) {
		return md5(text);
	}
}
