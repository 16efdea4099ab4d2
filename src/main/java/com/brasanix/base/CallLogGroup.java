package com.brasanix.base;

import java.util.ArrayList;

public final class CallLogGroup {
	private String name;
	private ArrayList items = new ArrayList();

	public final CallLogItem getFirstItem() {
		// Returns null for an empty group.
		return items.size() > 0 ? (CallLogItem) items.get(0) : null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list. Changes made through it change the group.
	 */
	public final ArrayList getItems() {
		return items;
	}

	public final String getName() {
		return name;
	}
}
