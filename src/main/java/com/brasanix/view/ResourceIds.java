/*
 * Listener contract with two boolean callbacks: one for the input-text state and one for the call
 * state.
 */
package com.brasanix.view;

public interface ResourceIds {
	public void onInputStateChanged(boolean isText);
	public void onCallStateChanged(boolean canInput);
}
