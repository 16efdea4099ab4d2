/* Stand-in for the Baidu location SDK (not served by any registry): the callback that
 * receives location fixes from LocationClient (old v2.9/3.x interface with onReceivePoi). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
