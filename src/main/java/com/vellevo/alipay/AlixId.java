/*
 * Holds four distinct int codes, 1 through 4, each an offset from BASE_ID of 0.
 */
package com.vellevo.alipay;

public final class AlixId {
	public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
    public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
    public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
