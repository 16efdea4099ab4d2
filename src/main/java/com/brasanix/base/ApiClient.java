package com.brasanix.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.provider.ContactsContract;

import com.brasanix.util.json.JsonResponse;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 访问业务服务器的客户端: 服务器地址取配置 DfineUriPrefixVice (默认 com.brasanix.AppConstants.serverUrl),
 * 返回的 JSON 解析为 JsonResponse. 非 wifi 网络时走系统代理. 请求失败时返回 null.
 */
public final class ApiClient {
	private static ApiClient instance;

	private final Context context;

	private ApiClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	/** 同 getInstance */
	public static ApiClient forContext(Context context) {
		return getInstance(context);
	}

	/** 服务器根地址, 如 http://host:port (不以 / 结尾) */
	public final String getServerUrl() {
		String url = SettingsStore.getString2(context, "DfineUriPrefixVice");
		if (url == null || url.length() == 0) {
			url = com.brasanix.AppConstants.serverUrl;
		}
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** 同 getServerUrl */
	public final String getBaseUrl() {
		return getServerUrl();
	}

	private static HttpPoster newPoster(String url, boolean wifi) {
		HttpPoster poster = new HttpPoster(url);
		if (!wifi) {
			poster.setProxyHost(Proxy.getDefaultHost());
			poster.setProxyPort(Proxy.getDefaultPort());
		}
		return poster;
	}

	private static JsonResponse parse(String url, String body) {
		AppLog.info("ApiClient", "url=" + url + " reply=" + body);
		if (body == null || body.length() == 0) {
			return null;
		}
		try {
			return new JsonResponse(body.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GET 请求并解析 JSON; 失败返回 null */
	public static JsonResponse request(String url, boolean wifi) {
		try {
			return parse(url, newPoster(url, wifi).getContent());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 同 request */
	public static JsonResponse getJson(String url, boolean wifi) {
		return request(url, wifi);
	}

	/** 同 request */
	public final JsonResponse doGet(String url, boolean wifi) {
		return request(url, wifi);
	}

	/** POST 表单 (参数按 charset 编码) 并解析 JSON; 失败返回 null */
	public final JsonResponse doPost(String url, Map<String, String> params, String charset, boolean wifi) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					if (body.length() > 0) {
						body.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
							.append(URLEncoder.encode(value, charset));
				}
			}
			return parse(url, newPoster(url, wifi).post(body.toString().getBytes(charset)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 本机通讯录中的联系人个数 (用于备份提示); 无权限或失败时为 0 */
	public static int countContacts(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, null, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 同 countContacts: 本地联系人数 (ContactLocalNum) */
	public static int getLocalNumber(Context context) {
		return countContacts(context);
	}
}
