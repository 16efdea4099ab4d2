package com.vellevo.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 后台接口的 HTTP 请求: 表单 POST(UTF-8)、GET 和带文件的 multipart POST。
 * 返回去掉首尾空白的应答正文(不会是 null); 连接失败或非 200 应答时抛出异常。
 * timeout 单位为秒。
 */
public class httpclient {

	private static final String CHARSET = "UTF-8";

	public static String requestByPost(String url, Map<String, String> params, int timeout) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
			}
		}
		byte[] data = body.toString().getBytes(CHARSET);
		HttpURLConnection conn = open(url, timeout);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static String requestByGet(String url, int timeout) throws Exception {
		HttpURLConnection conn = open(url, timeout);
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** multipart/form-data: 文本字段 params 和文件字段 files(字段名 → 文件) */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws Exception {
		String boundary = "----vellevo" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = open(url, 30);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n").getBytes(CHARSET));
					out.write(("Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes(CHARSET));
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					File f = e.getValue();
					if (f == null || !f.isFile()) {
						continue;
					}
					out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ f.getName() + "\"\r\n").getBytes(CHARSET));
					out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(CHARSET));
					InputStream in = new FileInputStream(f);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int ms = (timeout > 0 ? timeout : 8) * 1000;
		conn.setConnectTimeout(ms);
		conn.setReadTimeout(ms);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			return read(in, CHARSET).trim();
		} finally {
			in.close();
		}
	}

	static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), charset);
	}
}
