package com.brasanix.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 简单的 HTTP 客户端: GET 取内容, 或 POST 表单数据 (application/x-www-form-urlencoded).
 * 可指定 HTTP 代理 (主机为 null 或端口小于 0 时直连). 超时时间取静态字段 timeout (毫秒).
 */
public final class HttpPoster {
	/** 连接与读取超时 (毫秒), 由 KcCoreService 按请求设置 */
	public static int timeout = 10000;

	private final String url;
	private String proxyHost = null;
	private int proxyPort = -1;

	public HttpPoster(String url) {
		this.url = url;
	}

	public final void setProxyHost(String host) {
		this.proxyHost = host;
	}

	public final void setProxyPort(int port) {
		this.proxyPort = port;
	}

	private HttpURLConnection open() throws IOException {
		URL target = new URL(url);
		HttpURLConnection conn;
		if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			conn = (HttpURLConnection) target.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) target.openConnection();
		}
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", "utf-8");
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** GET 请求, 返回响应内容 (UTF-8) */
	public final String getContent() throws IOException {
		HttpURLConnection conn = open();
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** POST 表单数据, 返回响应内容 (UTF-8) */
	public final String post(byte[] body) throws IOException {
		HttpURLConnection conn = open();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}
}
