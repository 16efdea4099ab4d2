/* Stand-in for the umeng feedback SDK (not served by any registry): the feedback service is
 * absent, so sync() only logs and startFeedbackActivity() tells the user so with a Toast. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Would fetch the developer's replies; there is no feedback service here. */
	public void sync() {
		Log.i(TAG, "feedback service not available: nothing to sync");
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "feedback service not available");
		Toast.makeText(context, "反馈服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
