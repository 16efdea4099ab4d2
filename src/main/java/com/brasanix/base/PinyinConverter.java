/*
 * Turns a name into four search keys: initials, initials as keypad digits, full pinyin with each
 * syllable capitalised, and full pinyin as digits. The code-to-pinyin Properties table is loaded
 * by the first getPinyinForms call and kept until release empties it, after which the next call
 * loads it again. CJK characters are looked up one at a time, other characters pass through, and a
 * character with no usable reading is left out of all four keys.
 */
package com.brasanix.base;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PinyinConverter {
	public static PinyinConverter instance = null;
	private Properties pinyinTable;
	/**
	 * True only after a successful load; a failed load leaves it false, so the next call retries.
	 */
	private boolean loaded = false;

	public static PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	// Looks up the pinyin of a CJK character by its upper-case hex code; other characters are returned as is.
	private String convertChar(char ch) {
		String str = "", s = "";
		// Covers U+4E00 to U+9FA5; Latin letters, digits and CJK characters outside this range are
		// returned unchanged.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");

		try {
			s = String.valueOf(ch);
			Matcher matcher = p.matcher(s);
			boolean result = matcher.find();
			if (result) {
				// The lookup key is the upper-case hex code, so 中 (0x4E2D) is looked up as 4E2D.
				str = Integer.toHexString((int) ch);
				str = str.toUpperCase();
				s = pinyinTable.getProperty(str);
				// pinyin4j's table gives "(zhong1,zhong4)": the first reading without its tone; "none" marks no reading
				if (s != null && s.startsWith("(")) {
					// Trace: (zhong1,zhong4) loses the parenthesis, splits at the first comma or
					// closing parenthesis into zhong1, then drops digits to give zhong; values
					// without a leading parenthesis are used as stored.
					s = s.substring(1).split("[,)]")[0].replaceAll("[0-9]", "");
					s = "none".equals(s) ? null : s;
				}
			} else {
				s = String.valueOf(ch);
			}
		} catch (Throwable e) {
			throw e;
		}

		return s;
	}

	
	/**
	 * The code-to-pinyin table: the asset if the build ships one, else the table of the pinyin4j
	 * library (com.belerweb:pinyin4j, pinyindb/unicode_to_hanyu_pinyin.txt, lines "4E2D (zhong1,zhong4)").
	 */
	private static InputStream openTable() throws IOException {
		try {
			// Only FileNotFoundException falls back to the classpath resource; any other
			// IOException propagates to the caller.
			return KcApplication.getAppContext().getAssets().open("unicode_to_hanyu_pinyin.propertes");
		} catch (FileNotFoundException e) {
			InputStream in = PinyinConverter.class.getClassLoader().getResourceAsStream("pinyindb/unicode_to_hanyu_pinyin.txt");
			if (in == null) {
				throw e;
			}
			return in;
		}
	}

	public final String[] getPinyinForms(String chinese) {
		String tmp = "";
		// Properties splits each line at the first whitespace, so "4E2D (zhong1,zhong4)" loads as
		// key 4E2D with the parenthesised value.
		if (!loaded) {
			if (this.pinyinTable == null) {
				pinyinTable = new Properties();
			}
			try {
				InputStream in = openTable();
				pinyinTable.load(in);
				if (in != null) {
					in.close();
				}
				loaded = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				loaded = false;
			} catch (IOException e) {
				e.printStackTrace();
				loaded = false;
			}
		}
		String[] names = new String[4];
		StringBuilder shortPinyinNum = new StringBuilder();
		StringBuilder longPinyinNum = new StringBuilder();
		StringBuilder pinyin = new StringBuilder();
		StringBuilder pinyinNum = new StringBuilder();
		// A null name throws NullPointerException here and is not caught.
		chinese = stripPunctuation(chinese);
		char[] asciiChinese = chinese.toCharArray();
		if (asciiChinese != null) {
			for (char hs : asciiChinese) {
				// A null reading (missing from the table, or no table loaded) or an empty reading
				// makes the next line throw, and the catch drops that character.
				tmp = convertChar(hs);

				try {
					char ds = tmp.toCharArray()[0];
					// Only a syllable's first letter is upper-cased, which marks syllable starts
					// in the full pinyin; capitals and non-letters pass through.
					switch (ds) {
					case 'a':
						ds = 'A';
						break;
					case 'b':
						ds = 'B';
						break;
					case 'c':
						ds = 'C';
						break;
					case 'd':
						ds = 'D';
						break;
					case 'e':
						ds = 'E';
						break;
					case 'f':
						ds = 'F';
						break;
					case 'g':
						ds = 'G';
						break;
					case 'h':
						ds = 'H';
						break;
					case 'i':
						ds = 'I';
						break;
					case 'j':
						ds = 'J';
						break;
					case 'k':
						ds = 'K';
						break;
					case 'l':
						ds = 'L';
						break;
					case 'm':
						ds = 'M';
						break;
					case 'n':
						ds = 'N';
						break;
					case 'o':
						ds = 'O';
						break;
					case 'p':
						ds = 'P';
						break;
					case 'q':
						ds = 'Q';
						break;
					case 'r':
						ds = 'R';
						break;
					case 's':
						ds = 'S';
						break;
					case 't':
						ds = 'T';
						break;
					case 'u':
						ds = 'U';
						break;
					case 'v':
						ds = 'V';
						break;
					case 'w':
						ds = 'W';
						break;
					case 'x':
						ds = 'X';
						break;
					case 'y':
						ds = 'Y';
						break;
					case 'z':
						ds = 'Z';
						break;
					}
					if (tmp.length() > 1) {
						pinyin.append(ds + tmp.substring(1, tmp.length()));
					} else {
						pinyin.append(ds);
					}
					// Initials take just that first character: 中国 read as zhong and guo gives
					// ZhongGuo and ZG, whose digit keys below are 94664486 and 94.
					shortPinyinNum.append(ds);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		longPinyinNum.append(toNumericKey(shortPinyinNum.toString()));
		pinyinNum.append(toNumericKey(pinyin.toString()));
		// Callers index this array: 0 initials, 1 initials digits, 2 full pinyin, 3 full pinyin
		// digits.
		names[0] = shortPinyinNum.toString();
		names[1] = longPinyinNum.toString();
		names[2] = pinyin.toString();
		names[3] = pinyinNum.toString();
		shortPinyinNum.delete(0, shortPinyinNum.length());
		longPinyinNum.delete(0, longPinyinNum.length());
		pinyin.delete(0, pinyin.length());
		pinyinNum.delete(0, pinyinNum.length());
		return names;
	}

	
	public final void release() {
		// Does nothing before the first getPinyinForms call; otherwise the next call reads the
		// whole table again.
		if (pinyinTable != null) {
			pinyinTable.clear();
			loaded = false;
			System.gc();
		}
	}

	
	/**
	 * Returns the upper-cased first ASCII letter of the trimmed text, else #: zhang gives Z, while
	 * 123, blank or null give #.
	 */
	public static String getIndexLetter(String nickname) {
		String result = "#";
		if (nickname == null) {
			result = "#";
		} else {
			if (nickname.trim().length() == 0) {
				result = "#";
			} else {
				String firstStr = nickname.trim().substring(0, 1);
				char firstChar = firstStr.charAt(0);
				Pattern p = Pattern.compile("^[A-Za-z]+$");
				if (p.matcher(new StringBuilder(String.valueOf(firstChar)).toString()).matches()) {
					result = new StringBuilder(String.valueOf(firstChar)).toString().toUpperCase();
				} else {
					result = "#";
				}
			}
		}
		return result;
	}

	
	/**
	 * Drops the listed full-width marks plus spaces, hyphen, asterisk, ellipsis and comma, keeping
	 * other ASCII punctuation such as parentheses; 王（小）-明 becomes 王小明, and a null source throws.
	 */
	public static String stripPunctuation(String source) {
		String result = "";
		result = source.replace("《", "");
		result = result.replace("》", "");
		result = result.replace("！", "");
		result = result.replace("￥", "");
		result = result.replace("【", "");
		result = result.replace("】", "");
		result = result.replace("（", "");
		result = result.replace("）", "");
		result = result.replace("－", "");
		result = result.replace("；", "");
		result = result.replace("：", "");
		result = result.replace("”", "");
		result = result.replace("“", "");
		result = result.replace("。", "");
		result = result.replace("，", "");
		result = result.replace("、", "");
		result = result.replace("？", "");
		result = result.replace(" ", "");
		result = result.replace("-", "");
		result = result.replace("*", "");
		result = result.replace("…", "");
		result = result.replace(",", "");
		return result;
	}

	
	// Maps letters to their phone keypad digits; other characters are kept.
	private static String toNumericKey(String str) {
		char[] charArray = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		char number = '@';
		for (char c : charArray) {
			// Keypad groups in either case: ABC 2, DEF 3, GHI 4, JKL 5, MNO 6, PQRS 7, TUV 8, WXYZ
			// 9; ZhangSan gives 94264726.
			switch (c) {
			case 'a':
			case 'b':
			case 'c':
			case 'A':
			case 'B':
			case 'C':
				number = '2';
				break;
			case 'd':
			case 'e':
			case 'f':
			case 'D':
			case 'E':
			case 'F':
				number = '3';
				break;
			case 'g':
			case 'h':
			case 'i':
			case 'G':
			case 'H':
			case 'I':
				number = '4';
				break;
			case 'j':
			case 'k':
			case 'l':
			case 'J':
			case 'K':
			case 'L':
				number = '5';
				break;
			case 'm':
			case 'n':
			case 'o':
			case 'M':
			case 'N':
			case 'O':
				number = '6';
				break;
			case 'p':
			case 'q':
			case 'r':
			case 's':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
				number = '7';
				break;
			case 't':
			case 'u':
			case 'v':
			case 'T':
			case 'U':
			case 'V':
				number = '8';
				break;
			case 'w':
			case 'x':
			case 'y':
			case 'z':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				number = '9';
				break;
			default:
				number = c;
				break;
			}
			sb.append(number);
		}

		return sb.toString();
	}
}
