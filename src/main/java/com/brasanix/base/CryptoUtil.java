package com.brasanix.base;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用密钥加密文本: AES/CBC/PKCS5Padding, 密钥为 MD5(key) 的 16 字节, 随机 IV 放在密文前,
 * 结果 Base64 (无换行).
 */
public final class CryptoUtil {

	public static String encrypt(String plain, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
