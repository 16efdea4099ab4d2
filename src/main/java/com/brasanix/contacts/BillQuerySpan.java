/*
 * Click handler for the "查询话单" words in the note on the contact details page. With a network
 * connection and a logged-in user, it records a statistic and opens the bill query. Without a
 * network, it only shows a toast.
 */
package com.brasanix.contacts;

import android.text.style.ClickableSpan;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.NetUtil;
import com.brasanix.dial.CallDialer;

/**点击查询话单*/
final class BillQuerySpan extends ClickableSpan
{
	final KcContactDetailsActivity activity;

	BillQuerySpan(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		
		
		if(NetUtil.isNetworkAvailable(activity.mContext)){
			// isLogin receives the prompt string resource, and the query opens only when it
			// returns true.
			if(activity.isLogin(ResourceLookup.getStringRes(activity.mContext, "seach_bill_login_prompt"))){
				AppConstants.recordStat(1073, System.currentTimeMillis()/1000);
				CallDialer.openQueryBill(activity.mContext);
			}
		}
		else{
			activity.mToast.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "not_network_connon_msg")));
		}
	
	
	}

}
