/* Stand-in for the SIP softphone engine's event listener interface (com.gl.softphone, a native VoIP
 * library not served by any registry). The engine reports registration results (type 1), call
 * progress (type 3) and hang-ups (type 5) with a SIP-like code and a text. */
package com.gl.softphone;

public interface CallBackListener {
	void callBack(int type, int code, String message);
}
