/*
 * Holds one named list of call-log entries; the getters return the live list field itself rather
 * than a copy, and several accessor pairs return the same field under different names.
 */
package com.brasanix.base;

import java.util.ArrayList;

public final class CallLogGroup {
	private String name;
	private ArrayList items = new ArrayList();

	public final CallLogItem getFirstItem() {
		// Returns null for an empty group; index 0 must hold a CallLogItem, or the cast throws
		// ClassCastException.
		return items.size() > 0 ? (CallLogItem) items.get(0) : null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final String getName() {
		return name;
	}

	/** 同 getFirstItem */
	public final CallLogItem first() {
		return getFirstItem();
	}

	/** 最近一次通话: 记录按时间倒序保存, 即第一条 */
	public final CallLogItem getLatestCall() {
		return getFirstItem();
	}

	/** 号码归属地 (分组名保存的是归属地) */
	public final String getLocal() {
		return name;
	}

	/** 同 getItems */
	public final ArrayList getCallList() {
		return items;
	}
}
