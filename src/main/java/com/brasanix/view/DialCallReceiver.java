/*
 * Handles two broadcasts for the dial screen: one validates the typed number and places a call,
 * the other asks the handler to rebuild the call-log list. A number must have at least three
 * characters and no '*' or '#', and a '+' is allowed only at the start, before the core validator
 * sees it. If the first suggestion row holds the same number, its name and local name go to the
 * dialer; otherwise the bare number is dialed. A successful dial empties the field.
 */
package com.brasanix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.dial.CallDialer;

final class DialCallReceiver extends BroadcastReceiver {
	
	private final KcDialActivity activity;

	DialCallReceiver(final KcDialActivity activity){
	      this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		final String action = intent.getAction();
		if (action != null && action.equals("com.yksd.dial.call")) {
			boolean isDialSuccess =false;
			final String inputNumber = activity.phoneNumberView.getText().toString().trim();
			// 如果输入框中的号码长度为小于3或存有*或#，则提示错误信息。

			if (inputNumber.length() >= 3 && !inputNumber.contains("*") && !inputNumber.contains("#")) {
				if (inputNumber.contains("+")) {
					// For example, "+8613" passes with index 0, but "86+13" gives index 2 and
					// returns before the call-source value is set.
					if (inputNumber.indexOf("+") > 0) {
						Toast.makeText(activity,
								activity.getResources().getString(ResourceLookup.getStringRes(activity.context, "invalide_phone")),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				final String checkNumber = inputNumber.trim();
				if (KcCoreService.isValidPhoneNumber(checkNumber)) {

					ContactItem contactItem = null;

					try {
						// The first adapter row is the closest match for the typed text; any
						// exception here, such as one from an empty list, falls back to dialing
						// the raw number.
						contactItem = ((ContactItem) activity.contactListView.getAdapter().getItem(0));
					} catch (final Exception e) {
						// 取不到联想条目时按输入号码直接拨打
						contactItem = null;
					}

					if (contactItem != null && contactItem.number != null && contactItem.number.length() > 3
							&& contactItem.number.equals(checkNumber)) {

						isDialSuccess = CallDialer.dial(contactItem.name, contactItem.number, contactItem.localName, activity.context);
					}else{
						isDialSuccess = CallDialer.dial("",checkNumber,"", activity.context);
					}
				} else {
					activity.toastHelper.show(activity.getResources().getString(ResourceLookup.getStringRes(activity.context, "invalide_phone")));
				}
				if (isDialSuccess){
					activity.phoneNumberView.setText("");
				}
			} else {
				// An empty field shows no toast, so pressing call with nothing typed stays silent.
				if (inputNumber.length() > 0)
					Toast.makeText(activity,
							activity.getResources().getString(ResourceLookup.getStringRes(activity.context, "invalide_phone")),
							Toast.LENGTH_SHORT).show();

			}
			AppConstants.callSourceCode = 1026;
		} else if (action.equals("com.yksd.show.calllog")) {
			
			// Message 2 makes the handler sort the call logs and rebind the list on the main
			// thread.
			activity.dialHandler.sendEmptyMessage(2);

		}
	}
}
