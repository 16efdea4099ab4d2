/*
 * Callback contract that receives the view used to toggle the dialpad.
 */
package com.brasanix.view;

import android.view.View;

public interface DialpadToggleListener {  
	
	public void onToggle(View toggleView);  
}
