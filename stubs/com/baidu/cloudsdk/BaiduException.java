/* Stand-in for the Baidu cloud social SDK (not served by any registry): the error handed to
 * IBaiduListener.onError. */
package com.baidu.cloudsdk;

public class BaiduException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaiduException(String message) {
		super(message);
	}
}
