package com.vellevo.client.util;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 聊天服务器(XMPP)连接。服务器地址是一个设置: host/port/domain 可在连接前修改。
 * 用户名为手机号, 密码为本程序的登录密码。
 */
public class XmppTool {

	/** 服务器地址 */
	public static String host = "127.0.0.1";
	/** 服务器端口 */
	public static int port = 5222;
	/** 服务名(JID 的域名部分: 手机号@domain) */
	public static String domain = "localhost";

	private static XMPPConnection con = null;

	/** 建立连接(不登录) */
	private static XMPPConnection openConnection() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
		// Android 上没有 javax.security.sasl: 用非 SASL 认证
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(true);
		config.setSendPresence(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		return c;
	}

	/** 已连接的连接(单例); 断开后重新连接。连接失败时抛出 XMPPException */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (con == null) {
			con = openConnection();
		} else if (!con.isConnected()) {
			try {
				con.connect();
			} catch (XMPPException e) {
				con = openConnection();
			} catch (IllegalStateException e) {
				con = openConnection();
			}
		}
		return con;
	}

	/** 关闭连接 */
	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}

	/** 注册聊天账号; 账号已存在(conflict)时不算失败 */
	public static void regist(String user, String pwd) throws XMPPException {
		AccountManager am = getConnection().getAccountManager();
		try {
			am.createAccount(user, pwd);
		} catch (XMPPException e) {
			XMPPError err = e.getXMPPError();
			if (err != null && (err.getCode() == 409 || "conflict".equals(err.getCondition()))) {
				return;
			}
			throw e;
		}
	}
}
