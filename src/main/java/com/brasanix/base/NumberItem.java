/*
 * Mutable holder for one phone number, read by NumberList.toString.
 */
package com.brasanix.base;

public final class NumberItem {
	public String number;
}
