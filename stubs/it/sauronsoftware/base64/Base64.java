/* Stand-in for the Sauron Software javabase64 library (it.sauronsoftware.base64, not served by any
 * registry): standard Base64 (RFC 2045 alphabet, no line breaks) of a string's bytes. */
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** Encodes the string's bytes in the platform default charset. */
	public static String encode(String text) {
		return android.util.Base64.encodeToString(text.getBytes(), android.util.Base64.NO_WRAP);
	}

	/** Encodes the string's bytes in the given charset; the result is in the same charset. */
	public static String encode(String text, String charset) {
		try {
			return android.util.Base64.encodeToString(text.getBytes(charset), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
}
