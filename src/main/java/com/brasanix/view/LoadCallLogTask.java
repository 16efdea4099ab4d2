/*
 * Background task whose only work is posting message 2, so the handler sorts and binds the call
 * log on the main thread.
 */
package com.brasanix.view;

import android.os.AsyncTask;

final class LoadCallLogTask extends AsyncTask {

	private final KcDialActivity activity;

	LoadCallLogTask(final KcDialActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		activity.dialHandler.sendEmptyMessage(2);
		return null;
	}
}
