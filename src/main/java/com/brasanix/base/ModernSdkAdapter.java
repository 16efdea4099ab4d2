package com.brasanix.base;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * API 7 以上: 按联系人姓名在通讯录里查出其全部电话号码.
 */
public final class ModernSdkAdapter extends SdkAdapter {

	@Override
	public final String[] query(Context context, String queryString) {
		ArrayList<String> numbers = new ArrayList<String>();
		if (context == null || queryString == null) {
			return new String[0];
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] { queryString }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String number = cursor.getString(0);
					if (number != null) {
						number = number.replaceAll("[- ]", "");
						if (number.length() > 0 && !numbers.contains(number)) {
							numbers.add(number);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numbers.toArray(new String[numbers.size()]);
	}
}
