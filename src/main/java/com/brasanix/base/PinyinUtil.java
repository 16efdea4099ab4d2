package com.brasanix.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 号码归属地查询 (数据文件 KcCoreService.dataDirectory/PhoneNumberQuery.dat, 由 LocalDataLoadTask 下载).
 * 文件为 UTF-8 文本, 每行 "前缀,归属地" (逗号或制表符分隔, # 开头为注释):
 * 手机号用前 7 位号段 (如 1380013,广东 广州), 固话用区号 (如 010,北京 / 0755,广东 深圳).
 * 查不到或没有数据文件时返回 "".
 */
public final class PinyinUtil {
	private static HashMap<String, String> table = null;
	private static long loadedStamp = -1;

	private static File dataFile() {
		return new File(KcCoreService.dataDirectory + "PhoneNumberQuery.dat");
	}

	/** 读入 (或在文件更新后重新读入) 归属地表 */
	private static synchronized HashMap<String, String> getTable() {
		File file = dataFile();
		long stamp = file.exists() ? file.lastModified() + file.length() : 0;
		if (table != null && stamp == loadedStamp) {
			return table;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		if (stamp != 0) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					int sep = line.indexOf(',');
					if (sep < 0) {
						sep = line.indexOf('\t');
					}
					if (sep <= 0) {
						continue;
					}
					map.put(line.substring(0, sep).trim(), line.substring(sep + 1).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}
		}
		table = map;
		loadedStamp = stamp;
		return table;
	}

	/** 去掉 +86/86、IP 拨号前缀和非数字字符 */
	private static String clean(String number) {
		if (number == null) {
			return "";
		}
		String n = KcCoreService.normalizePhoneNumber(number.trim());
		return n == null ? "" : n.replaceAll("[^0-9]", "");
	}

	/** 区号 (3 或 4 位, 0 开头) 的归属地, 没有返回 null */
	private static String areaLocation(HashMap<String, String> map, String n) {
		if (n.length() >= 4 && map.containsKey(n.substring(0, 4))) {
			return map.get(n.substring(0, 4));
		}
		if (n.length() >= 3 && map.containsKey(n.substring(0, 3))) {
			return map.get(n.substring(0, 3));
		}
		return null;
	}

	/** 号码的归属地 */
	public static String convert(String number) {
		String n = clean(number);
		if (n.length() < 3) {
			return "";
		}
		HashMap<String, String> map = getTable();
		String local = null;
		if (n.startsWith("1") && n.length() >= 7) {
			local = map.get(n.substring(0, 7));
		} else if (n.startsWith("0")) {
			local = areaLocation(map, n);
		}
		return local == null ? "" : local;
	}

	/** 同 convert */
	public static String getLocalName(String number) {
		return convert(number);
	}

	/** 同 convert */
	public static String getLocation(String number) {
		return convert(number);
	}

	/** 0 开头、区号已知的固定电话号码 */
	public static boolean isValidNumber(String number) {
		String n = clean(number);
		if (!n.startsWith("0") || n.length() < 3 || n.length() > 12) {
			return false;
		}
		return areaLocation(getTable(), n) != null;
	}
}
