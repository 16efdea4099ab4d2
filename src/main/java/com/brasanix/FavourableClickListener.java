/*
 * On click, finishes the HTML activity and starts KcFavourableActivity from the activity's
 * context, so the new screen replaces this one instead of stacking on top of it.
 */
package com.brasanix;

import android.content.Intent;
import android.view.View;

import com.brasanix.service.KcFavourableActivity;

final class FavourableClickListener implements View.OnClickListener {
	final KcHtmlActivity outerActivity;
	
	FavourableClickListener(KcHtmlActivity activity) {
	
		
		outerActivity = activity;
	}

	public final void onClick(View v) {
		outerActivity.finish();
		Intent intent = new Intent();
		intent.setClass(outerActivity.mContext, KcFavourableActivity.class);
		outerActivity.startActivity(intent);
	}
}
