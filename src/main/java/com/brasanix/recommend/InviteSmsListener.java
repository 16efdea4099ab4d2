/*
 * Sends one invite SMS to every selected number that KcCoreService treats as a mobile number. It
 * first records a stat with the milliseconds since the activity's startTime. It then joins the
 * numbers with semicolons into a single sms: address and opens the SMS app only when the
 * activity's ensureAvailable check passes.
 */
package com.brasanix.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.base.AppConstants;

final class InviteSmsListener implements View.OnClickListener {

	InviteSmsListener(KcContactsSelectActivity kcContactsSelectActivity) {
		activity = kcContactsSelectActivity;
	}

	public final void onClick(View view) {
		AppConstants.recordStat(1122, System.currentTimeMillis() - activity.startTime);

		StringBuilder allTelNum = new StringBuilder();
		// Numbers that fail isMobileNumber are dropped. Duplicates in selectedPhones are kept.
		for (int i = 0; i < activity.selectedPhones.size(); i++) {
			if (KcCoreService
					.isMobileNumber((String) activity.selectedPhones.get(i))) {
				allTelNum
						.append((new StringBuilder(String.valueOf((String) activity.selectedPhones
								.get(i))))
								.append(";").toString());
			}
		}

		String allTelStr = allTelNum.toString();
		try {
			// Strips the trailing separator: mobile numbers A and B give "A;B;", which becomes
			// "A;B". With no mobile numbers selected, the address has no numbers.
			if (allTelStr.endsWith(";")) {
				allTelStr = allTelStr.substring(0,
						allTelStr.lastIndexOf(";"));
			}
		} catch (Exception e) {
		}

		if (activity.ensureAvailable(ResourceLookup.getStringRes(activity.mContext, "recommend_friends_prompt"))) {

			String sms_body = activity.getResources().getString(ResourceLookup.getStringRes(activity.mContext, "InviteFriendInfo"));
			String kcid = SettingsStore.getString2(activity.mContext,"PREFS_ID_OF_KC");	
			if (kcid!=null && !"".equals(kcid)) {
				StringBuilder buf = new StringBuilder(sms_body);
				buf.append("").append(SettingsStore.getString2(activity.mContext,"PREFS_ID_OF_KC"));
				sms_body = new String(buf);
			}
			Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", allTelStr, null));
			sms_intent.putExtra("sms_body", sms_body);

			activity.startActivity(sms_intent);
		}
	}

	final KcContactsSelectActivity activity;

}
