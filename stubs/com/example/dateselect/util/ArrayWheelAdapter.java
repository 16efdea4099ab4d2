/* Stand-in for the android-wheel picker copy (com.example.dateselect.util, not served by any
 * registry): a wheel over a List; each item shows as its toString(). */
package com.example.dateselect.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		T item = items.get(index);
		return item == null ? "" : item.toString();
	}
}
