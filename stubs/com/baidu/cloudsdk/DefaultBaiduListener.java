/* Stand-in for the Baidu cloud social SDK (not served by any registry): a listener whose callbacks
 * do nothing, for callers that override only the ones they need. */
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultBaiduListener implements IBaiduListener {
	@Override
	public void onComplete() {
	}

	@Override
	public void onComplete(JSONObject data) {
	}

	@Override
	public void onComplete(JSONArray data) {
	}

	@Override
	public void onError(BaiduException e) {
	}

	@Override
	public void onCancel() {
	}
}
