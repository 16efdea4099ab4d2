/* Stand-in for the android-wheel picker copy (com.example.dateselect.util, not served by any
 * registry): what a WheelView shows. */
package com.example.dateselect.util;

public interface WheelAdapter {
	int getItemsCount();

	/** The text of an item, or null when index is out of range. */
	String getItem(int index);
}
