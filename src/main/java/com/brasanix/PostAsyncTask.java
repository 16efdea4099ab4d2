/*
 * With no background work, its only effect is onPostExecute, which runs on the UI thread and posts
 * a RefreshRunnable to the activity's handler.
 */
package com.brasanix;

import android.os.AsyncTask;

final class PostAsyncTask extends AsyncTask {
	final KcBaseListActivity outerActivity;
	
	private PostAsyncTask(KcBaseListActivity activity) {
	
		outerActivity = activity;
	}

	PostAsyncTask(KcBaseListActivity activity, byte b) {
		this(activity);
	}

	protected final Object doInBackground(Object[] params) {
		return null;
	}

	protected final void onPostExecute(Object result) {
		outerActivity.handler.post(new RefreshRunnable(outerActivity, (byte) 0));
	}
}
