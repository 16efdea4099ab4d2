/*
 * Turns clicks on an on-screen keypad into codes passed to the activity's sendDownEvent. The
 * clicked view's ID is compared with IDs resolved by resource name, and the first match sends its
 * code.
 */
package com.brasanix;

import android.view.View;

final class DigitKeyListener implements View.OnClickListener {
	
	final KcBaseListActivity outerActivity;
	
	DigitKeyListener(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	public final void onClick(View v) {
		int id = v.getId();
		// Each branch resolves its ID through ResourceLookup at click time, so a delete click
		// performs all eleven lookups; a view matching none of the names sends nothing.
		if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitZeroButton")) {
			// Digits zero to nine send the consecutive codes 7 to 16, so DigitFiveButton sends 12;
			// delete sends 67.
			outerActivity.sendDownEvent(7);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitOneButton")) {
			outerActivity.sendDownEvent(8);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitTwoButton")) {
			outerActivity.sendDownEvent(9);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitThreeButton")) {
			outerActivity.sendDownEvent(10);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitFourButton")) {
			outerActivity.sendDownEvent(11);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitFiveButton")) {
			outerActivity.sendDownEvent(12);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitSixButton")) {
			outerActivity.sendDownEvent(13);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitSevenButton")) {
			outerActivity.sendDownEvent(14);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitEightButton")) {
			outerActivity.sendDownEvent(15);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitNineButton")) {
			outerActivity.sendDownEvent(16);
		} else if (id == ResourceLookup.getIdRes(outerActivity.mContext,
				"DigitDeleteButton")) {
			outerActivity.sendDownEvent(67);
		}
	}

}
