package com.brasanix.base.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.JsonResponse;

import java.util.ArrayList;

/**
 * 通讯录备份格式 vCard 3.0: 导出本机全部联系人 (姓名 + 电话), 或从恢复接口的回复中解析联系人.
 * 解析结果是 ContactRecord 列表, 每个号码一条: key = 姓名, value = 号码.
 */
public final class VCardUtil {
	private static VCardUtil instance;

	public static synchronized VCardUtil getInstance() {
		if (instance == null) {
			instance = new VCardUtil();
		}
		return instance;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
	}

	private static String unescape(String text) {
		return text.replace("\\n", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
	}

	/** 本机全部联系人的 vCard 文本 (按联系人分组, 每个联系人一张卡片) */
	public static String exportVCard(Context context) {
		StringBuilder out = new StringBuilder();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " asc");
			if (cursor == null) {
				return "";
			}
			String lastId = null;
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				if (number == null || number.trim().length() == 0) {
					continue;
				}
				if (!id.equals(lastId)) {
					if (lastId != null) {
						out.append("END:VCARD\r\n");
					}
					lastId = id;
					String n = escape(name == null || name.length() == 0 ? number.trim() : name);
					out.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
					out.append("FN:").append(n).append("\r\n");
					out.append("N:").append(n).append(";;;;\r\n");
				}
				out.append("TEL;TYPE=CELL:").append(number.trim()).append("\r\n");
			}
			if (lastId != null) {
				out.append("END:VCARD\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return out.toString();
	}

	/** 解析 vCard 文本 */
	static ArrayList<ContactRecord> parseVCard(String text) {
		ArrayList<ContactRecord> list = new ArrayList<ContactRecord>();
		String name = null;
		ArrayList<String> numbers = new ArrayList<String>();
		for (String raw : text.split("\r?\n")) {
			String line = raw.trim();
			String upper = line.toUpperCase();
			if (upper.equals("BEGIN:VCARD")) {
				name = null;
				numbers.clear();
			} else if (upper.startsWith("FN")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					name = unescape(line.substring(colon + 1).trim());
				}
			} else if (upper.startsWith("N:") || upper.startsWith("N;")) {
				int colon = line.indexOf(':');
				if (name == null && colon > 0) {
					name = unescape(line.substring(colon + 1).replace(";", " ").trim());
				}
			} else if (upper.startsWith("TEL")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String number = line.substring(colon + 1).trim();
					if (number.length() > 0) {
						numbers.add(number);
					}
				}
			} else if (upper.equals("END:VCARD")) {
				for (String number : numbers) {
					ContactRecord record = new ContactRecord();
					record.key = (name == null || name.length() == 0) ? number : name;
					record.value = number;
					list.add(record);
				}
				numbers.clear();
				name = null;
			}
		}
		return list;
	}

	/**
	 * 恢复接口的回复中的联系人: 字段 "vcard" (vCard 文本), 或数组 "contacts"
	 * [{"name":..., "phone":"..." 或 ["...", ...]}].
	 */
	public static ArrayList parseContacts(JsonResponse reply) {
		ArrayList<ContactRecord> list = new ArrayList<ContactRecord>();
		if (reply == null) {
			return list;
		}
		try {
			Object vcard = reply.opt("vcard");
			if (vcard != null && vcard.toString().length() > 0) {
				list.addAll(parseVCard(vcard.toString()));
			}
			Object contacts = reply.opt("contacts");
			if (contacts instanceof ActionList) {
				ActionList array = (ActionList) contacts;
				for (int i = 0; i < array.size(); i++) {
					JsonResponse item = array.getObject(i);
					Object nameValue = item.opt("name");
					Object phones = item.opt("phone");
					ArrayList<String> numbers = new ArrayList<String>();
					if (phones instanceof ActionList) {
						ActionList phoneArray = (ActionList) phones;
						for (int j = 0; j < phoneArray.size(); j++) {
							numbers.add(String.valueOf(phoneArray.get(j)));
						}
					} else if (phones != null) {
						numbers.add(phones.toString());
					}
					for (String number : numbers) {
						if (number.trim().length() == 0) {
							continue;
						}
						ContactRecord record = new ContactRecord();
						record.key = nameValue == null ? number.trim() : nameValue.toString();
						record.value = number.trim();
						list.add(record);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
