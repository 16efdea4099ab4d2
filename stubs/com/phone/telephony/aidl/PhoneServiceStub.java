/* Stand-in for the generated AIDL stub of the hidden telephony service (see IPhoneService; not
 * served by any registry). asInterface wraps the "phone" binder; the wrapper never transacts with it
 * and refuses every request, as the real service does for a third-party app. */
package com.phone.telephony.aidl;

import android.os.IBinder;

public abstract class PhoneServiceStub {

	public static IPhoneService asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}
		return new IPhoneService() {
			@Override
			public boolean answerRingingCall() {
				return false;
			}

			@Override
			public boolean endCall() {
				return false;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}
		};
	}
}
