/*
 * Handles the dialog's confirm button. In call-dialog mode it only closes the activity. Otherwise
 * it closes it, passes the push id to AppUtil.sendFeedback and then opens the link according to
 * linkType.
 */
package com.brasanix.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.AppUtil;
import com.brasanix.base.SettingsStore;

final class KcDialogPositiveListener implements
OnClickListener {
	final KcDialogActivity activity;
	KcDialogPositiveListener(KcDialogActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (final View v) {
		if(activity.callDialog){
			activity.finish();
			activity.callDialog= false;
		}else{
			activity.finish();
			AppUtil.sendFeedback(activity.context, activity.pushId);
		// "in" sends the link as an extra to an action whose name is read from settings under
		// DfineGoMainAction. "out" parses the link as a URI and opens it with ACTION_VIEW. Any
		// other type opens nothing.
		if(activity.linkType.equals("in")){
			Intent  intent=new Intent(SettingsStore.getString2(activity.context, "DfineGoMainAction"));
			intent.putExtra("messagelink", activity.link);
			activity.startActivity(intent);
		}else if(activity.linkType.equals("out")){
			//启动外部活动
			 Uri uri = Uri.parse(activity.link);
		     Intent in = new Intent (Intent.ACTION_VIEW, uri);
		     activity.startActivity(in);
		}
		}
		
	}
}
