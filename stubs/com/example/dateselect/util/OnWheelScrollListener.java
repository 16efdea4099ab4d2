/* Stand-in for the android-wheel picker copy (com.example.dateselect.util, not served by any
 * registry): told when the user starts and stops turning a wheel. */
package com.example.dateselect.util;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
