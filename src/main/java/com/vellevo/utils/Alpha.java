/*
 * Returns an index key for a string: its first character after trimming, upper-cased if it is an
 * ASCII letter, otherwise "#". Null or blank input also gives "#".
 */
package com.vellevo.utils;

import java.util.regex.Pattern;

public class Alpha {
	public static String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
}
