/*
 * Builds the message from the launching intent's invite_friend_content extra, or from the
 * InviteFriendInfo string when that extra is missing. It appends the stored PREFS_ID_OF_KC value
 * when one is set and sends the text through an ACTION_SENDTO sms: intent to recNumber. With no
 * number, it starts KcContactsSelectMainActivity.
 */
package com.brasanix.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.ResourceLookup;
import com.brasanix.base.SettingsStore;

/**
 * 邀请好友：有推荐号码时发送邀请短信，否则打开联系人选择页
 */
final class InviteFriendListener implements View.OnClickListener {

	InviteFriendListener(KcMakeMoneyActivity assign) {
		activity = assign;
	}

	public final void onClick(View paramView) {
		// A null or empty recNumber takes the contact-picker branch. It is null when the
		// smscontact extra was absent.
		if (activity.recNumber != null && !activity.recNumber.equals("")) {

			Intent intent = activity.getIntent();
			String sms_body = activity.getResources().getString(
					ResourceLookup.getStringRes(activity.mContext, "InviteFriendInfo"));
			// The resource text is read first and read again when the extra is missing or empty,
			// so the body always holds text here.
			if (intent != null) {
				sms_body = intent.getStringExtra("invite_friend_content");
				if (sms_body == null || "".equals(sms_body)) {
					sms_body = activity.getResources().getString(
							ResourceLookup.getStringRes(activity.mContext, "InviteFriendInfo"));
				}
			}
			String kcid = SettingsStore.getString2(activity.mContext,"PREFS_ID_OF_KC");	
			if (kcid!=null && !"".equals(kcid)) {
				StringBuilder buf = new StringBuilder(sms_body);
				buf.append("").append(SettingsStore.getString2(activity.mContext,"PREFS_ID_OF_KC"));
				sms_body = new String(buf);
			}
			Intent sms_intent = new Intent(
					Intent.ACTION_SENDTO,
					Uri.fromParts("sms", activity.recNumber, null));
			sms_intent.putExtra("sms_body", sms_body);
			activity.startActivity(sms_intent);

		} else {
			
			Intent i = new Intent();
			i.setClass(activity.mContext, KcContactsSelectMainActivity.class);
			activity.startActivity(i);
		}

	}

	final KcMakeMoneyActivity activity;

}
