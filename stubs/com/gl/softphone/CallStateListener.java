/* Stand-in for the SIP softphone engine's call-state listener interface (com.gl.softphone, a native
 * VoIP library not served by any registry). */
package com.gl.softphone;

public interface CallStateListener {
	void callState(int type, int state, String message, int recordId);
}
