/* Stand-in for the Baidu cloud social SDK (not served by any registry): the callback interface of
 * its sign-in, share and REST calls. */
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
	void onComplete();

	void onComplete(JSONObject data);

	void onComplete(JSONArray data);

	void onError(BaiduException e);

	void onCancel();
}
