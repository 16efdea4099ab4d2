/*
 * Sends HTTP GET and POST requests built from string parameter maps and returns the response body
 * as a String. There are two transports. The overloads that take a timeout use HttpURLConnection,
 * while the others delegate to getContent for GET or postContent for POST, both on the Apache
 * DefaultHttpClient. Each call opens its own connection or client and releases it in a finally
 * block, so calls share no state. Results differ by path: the HttpURLConnection methods return
 * null on a non-200 status, getContent returns the body whatever the status, and postContent
 * returns marker strings instead of throwing.
 */
package com.vellevo.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 向服务器提交请求数据，以及发送请求数据（带参数和不带参数）
 * 
 */
public class BaseAuthenicationHttpClient {

	/**
	 * 默认用GB2312编码输出结果
	 * 
	 * @param path
	 * @param params
	 *            请求服务器的参数
	 * @param encoding
	 *            请求服务器的编码
	 * @return
	 * @throws Exception
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding) throws Exception {

		/** 用get方式发送http请求 ，拼URL */
		return sendGetRequestJson(ctx, path, params, encoding, "GB2312");// 默认用GB2312编码输出结果

	}

	/**
	 * 用get方式发送http请求
	 * 
	 * @param path
	 * @param params
	 *            请求参数
	 * @param encoding
	 *            指定请求数据的字符编码
	 * @param resultEncoding
	 *            指定返回结果的字符编码
	 * @return
	 * @throws Exception
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding,
			String resultEncoding) throws Exception {
		// ctx is not used. The query string is encoded with encoding, the body is decoded with
		// resultEncoding, and getContent fixes the timeouts.
		return getContent(path, params, encoding, resultEncoding);
	}

	/**
	 * 用post方式发送http请求
	 * 
	 * @param path
	 * @param params
	 *            请求服务器的参数
	 * @param encoding
	 *            请求服务器的编码
	 * @return
	 * @throws Exception
	 */
	public static String sendPostRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding) throws Exception {
		// The encoding argument is not passed on, because postContent always form-encodes the
		// parameters as UTF-8.
		return postContent(path, params, encoding);
	}

	/**
	 * 用get方式发送http请求，返回结果按UTF-8解码
	 * 
	 * @param path
	 * @param params
	 *            请求参数
	 * @param encoding
	 *            指定请求数据的字符编码
	 * @param Timeout
	 *            连接及读取超时(毫秒)
	 * @return
	 * @throws Exception
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding,
			int Timeout) throws Exception {
		// params must not be null here. Each value is URL-encoded, so {q: "a b"} with UTF-8 gives
		// path + "?q=a+b&" before the trailing "&" is cut. An empty map leaves the URL ending in
		// "?".
		StringBuilder url = new StringBuilder(path);

		url.append("?");
		for (Map.Entry<String, String> entry : params.entrySet()) {

			url.append(entry.getKey()).append("=")
					.append(URLEncoder.encode(entry.getValue(), encoding))
					.append("&");

		}
		// The last "&" is always the one appended after the final pair, so removing it leaves a
		// well-formed query.
		if (url.indexOf("&") != -1) {
			url.deleteCharAt(url.lastIndexOf("&"));
		}

		Log.i("mywifi", url.toString());
		URL urlObj = new URL(url.toString());

		HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

		// 连接及读取超时
		conn.setConnectTimeout(Timeout);
		// The same Timeout, in milliseconds, bounds both the connect and each read.
		conn.setReadTimeout(Timeout);

		conn.setRequestMethod("GET");

		conn.setUseCaches(true);
		conn.setDoOutput(false);

		try {
		// Only status 200 yields a body and any other status returns null. The finally block
		// disconnects on every path, including when the read throws.
		if (conn.getResponseCode() == 200) {
			InputStream inStream = conn.getInputStream();

			BufferedInputStream buff = new BufferedInputStream(inStream);
			byte[] buf = new byte[1024];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			int len = 0;
			// Copies the stream in 1024-byte chunks until read returns -1, so the whole body is
			// collected before it is decoded.
			while (true) {
				len = buff.read(buf);
				if (len == -1)
					break;
				arrayOutputStream.write(buf, 0, len);
			}
			byte[] data = arrayOutputStream.toByteArray();
			
			buff.close();
			// The body is decoded as UTF-8 whatever the encoding argument was.
			String result=new String(data, "UTF-8");
			Log.i("mywifi", result);
			return  result;
		}
		return null;
		} finally {
			conn.disconnect();
		}
	}
	/**
	 * 用post方式发送http请求，返回结果按GB2312解码
	 * 
	 * @param path
	 * @param params
	 *            请求参数
	 * @param encoding
	 *            指定请求数据的字符编码
	 * @param Timeout
	 *            连接超时(毫秒)
	 * @return
	 * @throws Exception
	 */
	public static String sendPostRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding,int Timeout) throws Exception {
		// Builds a form-encoded body rather than a query string: key=value pairs joined by "&",
		// with the trailing "&" cut.
		StringBuilder url = new StringBuilder();
		url.append("imei=test&" );

		for (Map.Entry<String, String> entry : params.entrySet()) {

			url.append(entry.getKey()).append("=")
					.append(URLEncoder.encode(entry.getValue(), encoding))
					.append("&");

		}
		if (url.indexOf("&") != -1) {
			url.deleteCharAt(url.lastIndexOf("&"));
		}

		// The path is used unchanged; the parameters travel only in the request body.
		URL urlObj = new URL(path);

		HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// 连接超时
		conn.setConnectTimeout(Timeout);
		conn.setRequestMethod("POST");

		// 输出流，并写数据
		OutputStream out = conn.getOutputStream();

		// Values are URL-encoded to ASCII, but keys are written as given, so only the keys depend
		// on the default charset that getBytes uses.
		out.write(url.toString().getBytes());

		out.close();
		try {
		// As in the GET overload, a non-200 status returns null, but here a 200 body is decoded as
		// GB2312.
		if (conn.getResponseCode() == 200) {
			
				InputStream inStream = conn.getInputStream();

				BufferedInputStream buff = new BufferedInputStream(inStream);
				byte[] buf = new byte[1024];
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				int len = 0;
				while (true) {
					len = buff.read(buf);
					if (len == -1)
						break;
					arrayOutputStream.write(buf, 0, len);
				}
				byte[] data = arrayOutputStream.toByteArray();
				buff.close();
				String result = new String(data, "GB2312");

				return result;
		
		
				
			}
			return null;
			} finally {
				conn.disconnect();
			}
		}


	public static String getContent(String path, Map<String, String> params,
			String encoding) throws Exception {
		// Response bytes are read as GB2312 unless the four-argument form names another charset.
		return getContent(path, params, encoding, "GB2312");// 默认用GB2312编码输出结果
	}

	public static String getContent(String path, Map<String, String> params,
			String encoding, String resultEncoding) throws Exception {

		StringBuilder url = new StringBuilder(path);
		// With null params the path is requested as is, with no "?" appended.
		if (params != null) {
			url.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encoding))
						.append("&");

			}
			if (url.indexOf("&") != -1) {
				url.deleteCharAt(url.lastIndexOf("&"));
			}
		}

		StringBuilder strb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();

		HttpParams httpParams = client.getParams();
		// 连接时间
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		// 数据传输时间 s
		HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);

		HttpGet uri = new HttpGet(url.toString());

		try {
		HttpResponse response = client.execute(uri);

		// 按指定编码转换结果实体为String类型
		HttpEntity entity = response.getEntity();
		// A missing entity leaves strb empty, so the method returns "". readLine drops line
		// terminators and each line is re-appended with "\n", so "a\r\nb" comes back as "a\nb\n".
		if (entity != null) {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), resultEncoding), 8192);
			String line = null;
			while ((line = reader.readLine()) != null) {
				strb.append(line + "\n");
			}
			reader.close();
		}

		return strb.toString();
		} finally {
			// Shutting down the connection manager in finally releases the client's connections
			// whether execute succeeds or throws.
			client.getConnectionManager().shutdown();
		}
	}

	public static String postContent(String path, Map<String, String> params,
			String encoding) {
		// Null params send an empty form body.
		HttpPost httpPost = new HttpPost(path);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		StringBuilder url = new StringBuilder(path);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				NameValuePair nvp = new BasicNameValuePair(entry.getKey(),
						entry.getValue());
				nvps.add(nvp);
			}
		}
		try {
			// The parameters go out as a UTF-8 form entity. An UnsupportedEncodingException is
			// only printed, and the post then proceeds without a body.
			HttpEntity he = new UrlEncodedFormEntity(nvps, "utf-8");
			httpPost.setEntity(he);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClient hc = new DefaultHttpClient();

		String rlt = "";

		try {
			HttpResponse ht = hc.execute(httpPost);
			if (ht.getStatusLine().getStatusCode() == 200) {
				HttpEntity het = ht.getEntity();
				InputStream is = het.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = "";
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the response are lost.
					rlt += line;
				}
				is.close();
				br.close();

			} else {
				// A non-200 reply gives "error" and a transport failure gives "exception", so
				// callers must compare against these strings instead of catching exceptions.
				rlt = "error";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			rlt = "exception";
		} catch (IOException e) {
			e.printStackTrace();
			rlt = "exception";
		} finally {
			hc.getConnectionManager().shutdown();
		}

		return rlt;
	}

}
