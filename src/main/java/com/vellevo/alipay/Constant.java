/*
 * Holds one fixed Alipay HTTPS address as a shared constant.
 */
package com.vellevo.alipay;

public class Constant {
	// 支付宝回调动作
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
