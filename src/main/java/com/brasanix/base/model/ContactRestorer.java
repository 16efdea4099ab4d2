package com.brasanix.base.model;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把恢复得到的联系人 (ContactRecord: key = 姓名, value = 号码) 写回系统通讯录.
 * 同名同号码的联系人已存在时跳过, 同名的号码合并为一个联系人.
 */
public final class ContactRestorer {

	private static boolean exists(Context context, String name, String number) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor == null) {
				return false;
			}
			String wanted = number.replaceAll("[^0-9+]", "");
			while (cursor.moveToNext()) {
				String n = cursor.getString(0);
				if (n != null && n.replaceAll("[^0-9+]", "").equals(wanted)) {
					return true;
				}
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void restore(Context context, ArrayList contacts) throws Exception {
		// 按姓名分组
		Map<String, ArrayList<String>> byName = new LinkedHashMap<String, ArrayList<String>>();
		for (Object o : contacts) {
			ContactRecord record = (ContactRecord) o;
			if (record.value == null || record.value.length() == 0) {
				continue;
			}
			String name = record.key == null || record.key.length() == 0 ? record.value : record.key;
			ArrayList<String> numbers = byName.get(name);
			if (numbers == null) {
				numbers = new ArrayList<String>();
				byName.put(name, numbers);
			}
			if (!numbers.contains(record.value) && !exists(context, name, record.value)) {
				numbers.add(record.value);
			}
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Map.Entry<String, ArrayList<String>> entry : byName.entrySet()) {
			if (entry.getValue().isEmpty()) {
				continue;
			}
			int rawIndex = ops.size();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, entry.getKey()).build());
			for (String number : entry.getValue()) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
			}
			// 分批提交, 避免一次事务过大
			if (ops.size() > 300) {
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				ops.clear();
			}
		}
		if (!ops.isEmpty()) {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		}
	}
}
