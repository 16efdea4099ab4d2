/*
 * An empty public class with no fields or methods.
 */
package com.lantafen;

public class PeopleResourceListAdapter {
	
}
