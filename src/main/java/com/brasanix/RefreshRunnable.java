/*
 * Calls bindAzBar and then refreshListView on the activity, in that order, on whichever thread
 * runs it.
 */
package com.brasanix;

final class RefreshRunnable implements Runnable {
	final KcBaseListActivity outerActivity;
	private RefreshRunnable(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	RefreshRunnable(KcBaseListActivity activity, byte b) {
		this(activity);
	}

	public final void run() {
		outerActivity.bindAzBar();
		outerActivity.refreshListView();
	}
}
