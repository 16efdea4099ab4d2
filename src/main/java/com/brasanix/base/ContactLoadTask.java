/*
 * Runnable that rebuilds KcCoreService's static contact list from the phone-number cursor. Each
 * row becomes a ContactItem with pinyin search keys, and adjacent rows for the same contact are
 * folded into one item. The result is then copied into pendingItems and announced by broadcast.
 * Afterward cacheMap is cleared, contactLoadStarted is reset and the pinyin table is released, so
 * the next load reads the table again.
 */
package com.brasanix.base;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

final class ContactLoadTask implements Runnable {
	private final Context context;

	/**
	 * Always 0, so the loading action below is sent whenever the cursor has rows.
	 */
	private final int mode;

	ContactLoadTask(Context context) {
		this.context = context;
		this.mode = 0;
	}

	@Override
	public final void run() {
		KcCoreService.cacheMap.clear();
		KcCoreService.contactGroups.clear();
		AppLog.info("CONTACTLIST", "-------CONTACTLIST1-------");
		try {
			String nickName = "";
			String cellphone = "";
			Cursor cursor = KcCoreService.queryContactPhones(this.context);
			// A null cursor returns at once, so the publishing steps after the try, including the
			// reset of contactLoadStarted, do not run.
			if (null == cursor) {
				return;
			}
			if (cursor.getCount() > 0 && this.mode == 0) {
				KcCoreService.sendAction(this.context, SettingsStore.getString(this.context,
						"DfineCURRENT_LOGD_CONTACTLISTACTION"));
			}
			String id = "";
			try {
			// On SDK 8 and up the id is column 4 and each row has its own try, so a bad row is
			// skipped; below that the id is column 3 and one exception ends the loop with the rows
			// read so far.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				for (int i = 0; i < cursor.getCount(); i++) {
					try {
						cursor.moveToPosition(i);
						id = cursor.getString(4);
						nickName = PinyinConverter.stripPunctuation(cursor.getString(1));
						try {
							cellphone = cursor.getString(2).trim();
						} catch (Exception e) {
							e.printStackTrace();
							cellphone = "";
						}
						// Dashes and spaces are removed after normalizing, so 138-0013 8000
						// becomes 13800138000; the older branch does not do this step.
						cellphone = KcCoreService.normalizePhoneNumber(cellphone);
						cellphone = cellphone.replaceAll("-", "");
						cellphone = cellphone.replaceAll(" ", "");
						// A name left empty by punctuation stripping falls back to the number,
						// whose digit-only pinyin gets the index letter #.
						if (nickName != null && nickName.length() == 0) {
							nickName = cellphone;
						}
						if (KcCoreService.cacheMap.get(id) == null) {
							ContactItem clistObj = new ContactItem();
							String[] names = PinyinConverter.getInstance().getPinyinForms(nickName);
							clistObj.name = nickName;
							clistObj.contactId = id;
							clistObj.number = cellphone;
							// names holds initials, initials as keypad digits, full pinyin and
							// full pinyin as digits; for 张三 read as zhang and san these are ZS,
							// 97, ZhangSan and 94264726.
							clistObj.pinyin = names[2];
							clistObj.pinyinDigits = names[3];
							clistObj.initials = names[0];
							clistObj.initialsDigits = names[1];
							clistObj.numbers.add(cellphone);
							PinyinConverter.getInstance();
							clistObj.indexLetter = PinyinConverter.getIndexLetter(names[2]);
							clistObj.sortKey = clistObj.indexLetter;
							clistObj.id = id;
							// the search adapters read these names
							clistObj.displayNameSource = names[2];
							clistObj.displayNameMatch = names[0];
							clistObj.nameKey = names[1];
							clistObj.pinyinKey = names[3];
							clistObj.contactName = clistObj.name;
							clistObj.phoneNumber = clistObj.number;
							// Consecutive rows of the same contact are merged into one item.
							if (KcCoreService.contactGroups != null && KcCoreService.contactGroups.size() > 0
									&& ((ContactItem) KcCoreService.contactGroups.get(KcCoreService.contactGroups.size() - 1)).contactId.equals(clistObj.contactId)) {
								((ContactItem) KcCoreService.contactGroups.get(KcCoreService.contactGroups.size() - 1)).numbers.add(clistObj.number);
							} else {
								// Rows of one contact must be adjacent in the cursor: ids 7,7,9,7
								// give three items, the first holding two numbers, and a merged
								// item keeps the first row's number field.
								KcCoreService.contactGroups.add(clistObj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					id = cursor.getString(3);
					nickName = PinyinConverter.stripPunctuation(cursor.getString(1));
					cellphone = KcCoreService.normalizePhoneNumber(cursor.getString(2).trim());
					if (nickName != null && nickName.length() == 0) {
						nickName = cellphone;
					}
					if (KcCoreService.cacheMap.get(id) == null) {
						ContactItem clistObj = new ContactItem();
						String[] names = PinyinConverter.getInstance().getPinyinForms(nickName);
						clistObj.name = nickName;
						clistObj.contactId = id;
						clistObj.number = cellphone;
						clistObj.pinyin = names[2];
						clistObj.pinyinDigits = names[3];
						clistObj.initials = names[0];
						clistObj.initialsDigits = names[1];
						clistObj.numbers.add(cellphone);
						PinyinConverter.getInstance();
						clistObj.indexLetter = PinyinConverter.getIndexLetter(names[2]);
						clistObj.sortKey = clistObj.indexLetter;
						clistObj.id = id;
						// the search adapters read these names
						clistObj.displayNameSource = names[2];
						clistObj.displayNameMatch = names[0];
						clistObj.nameKey = names[1];
						clistObj.pinyinKey = names[3];
						clistObj.contactName = clistObj.name;
						clistObj.phoneNumber = clistObj.number;
						if (KcCoreService.contactGroups != null && KcCoreService.contactGroups.size() > 0
								&& ((ContactItem) KcCoreService.contactGroups.get(KcCoreService.contactGroups.size() - 1)).contactId.equals(clistObj.contactId)) {
							((ContactItem) KcCoreService.contactGroups.get(KcCoreService.contactGroups.size() - 1)).numbers.add(clistObj.number);
						} else {
							KcCoreService.contactGroups.add(clistObj);
						}
						AppLog.info("KcCoreService", "+++++++++++++++++++++" + clistObj.name + clistObj.numbers.toString());
					}
				}
			}
			} finally {
				cursor.close();
			}
			// Bubble-sort the contacts by index letter.
			if (KcCoreService.sdkVersion <= 8) {
				// Runs only at SDK 8 and below, in quadratic time; it swaps only on a strictly
				// greater letter, so contacts with the same letter keep cursor order.
				for (int i = 0; i < KcCoreService.contactGroups.size(); i++) {
					for (int j = 0; j < KcCoreService.contactGroups.size() - i - 1; j++) {
						if (((ContactItem) KcCoreService.contactGroups.get(j)).indexLetter.compareToIgnoreCase(((ContactItem) KcCoreService.contactGroups.get(j + 1)).indexLetter) > 0) {
							ContactItem next = (ContactItem) KcCoreService.contactGroups.get(j + 1);
							KcCoreService.contactGroups.set(j + 1, (ContactItem) KcCoreService.contactGroups.get(j));
							KcCoreService.contactGroups.set(j, next);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also runs after a caught exception, so a partial list is published; pendingItems
		// receives the same item references as contactGroups.
		KcCoreService.pendingItems.clear();
		KcCoreService.pendingItems.addAll(KcCoreService.contactGroups);
		KcCoreService.refreshContacts(this.context);
		KcCoreService.sendAction(this.context, SettingsStore.getString(this.context, "DfineREFERSHLISTACTION"));
		KcCoreService.cacheMap.clear();
		KcCoreService.contactLoadStarted = false;
		PinyinConverter.getInstance().release();
	}
}
