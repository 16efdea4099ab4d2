/*
 * Handles a dialog button by doing nothing, so choosing it changes no app state.
 */
package com.brasanix.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	   private final KcDialActivity activity;   

	   CancelClickListener(final KcDialActivity activity){   
	         this.activity = activity;   
	   } 
	   
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

}
