/*
 * Serializable record of one call, with public mutable fields that callers fill directly.
 */
package com.brasanix.base;

import java.io.Serializable;

public final class CallLogItem implements Serializable {
	public String callName;
	public String callNumber;
	public long callTimestamp;
	public String callLength;
	public String callType;
	public int directCall;
	public String callMoney;
	public String localName;

	public CallLogItem() {
		localName = "";
		callName = "";
		callNumber = "";
		// -999 marks a timestamp that has not been set; every string field starts empty rather
		// than null, and directCall starts at 1.
		callTimestamp = -999L;
		callLength = "";
		callType = "";
		callMoney = "";
		directCall = 1;
	}

	@Override
	public final String toString() {
		return "KcCallLogItem [local=" + localName + ", callName=" + callName
				+ ", callNumber=" + callNumber + ", calltimestamp="
				+ callTimestamp + ", calltimelength=" + callLength
				+ ",  callmoney=" + callMoney + ",ctype=" + callType
				+ ", directCall=" + directCall + "]";
	}

}
