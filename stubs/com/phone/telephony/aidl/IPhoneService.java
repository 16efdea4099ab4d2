/* Stand-in for the hidden telephony service interface (com.android.internal.telephony.ITelephony,
 * copied into apps as an AIDL file; the platform does not publish it and no registry serves it).
 * Only the members the app calls. Third-party apps cannot reach the real service on current
 * Android, so the stand-in answers as a service that refuses every request. */
package com.phone.telephony.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPhoneService extends IInterface {

	/** Answers the ringing call; false when the service refused. */
	boolean answerRingingCall() throws RemoteException;

	/** Ends the current call; false when the service refused. */
	boolean endCall() throws RemoteException;
}
