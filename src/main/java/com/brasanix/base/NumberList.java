/*
 * List of NumberItem objects whose numbers print as text.
 */
package com.brasanix.base;

import java.util.ArrayList;

public final class NumberList {
	public ArrayList items;
 
	@Override
	public final String toString() {
		// Each number gets a trailing comma: "1" and "2" give "1,2,", an empty list gives "", and
		// a null items list throws.
		StringBuffer result = new StringBuffer();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			result.append(new StringBuilder(String.valueOf(((NumberItem) items.get(i)).number)).append(",").toString());
		}
		return result.toString();
	}
}
