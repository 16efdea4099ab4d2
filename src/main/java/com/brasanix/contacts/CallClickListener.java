/*
 * Dials one number from the contact details list when its row is tapped. It passes the activity's
 * name, the number, the local name and the context to CallDialer.dial.
 */
package com.brasanix.contacts;

import android.view.View;
import android.view.View.OnClickListener;

import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.dial.CallDialer;

final class CallClickListener implements OnClickListener{
	
	
	
	private final String number;
	private final String localName;
	final ContactDetailsAdapter adapter;
	CallClickListener (ContactDetailsAdapter contactDetailsAdapter,String number,String localName){
		
		this.adapter=contactDetailsAdapter;
		this.number=number;
		this.localName=localName;
	}

	@Override
	public final void onClick(View v) {
		// This value is written before the dial call, so any code that reads callSourceCode during
		// dialing sees it.
		AppConstants.callSourceCode = 1028;
		AppLog.info("CallScreenActivity",
				"最近联系人adapter发送回拨请求");
		
		CallDialer.dial(this.adapter.activity.name, this.number,this.localName, adapter.activity.mContext);
	}

}
