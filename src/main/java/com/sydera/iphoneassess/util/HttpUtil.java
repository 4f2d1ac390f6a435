/*
 * Wraps xUtils requests and returns the Cancelable so callers can stop a request. Get and Post put
 * Constant.BASE_URL1 in front of the path and add version and qudao. Get1 and Post1 send only the
 * caller's parameters, adding the server address through fullUrl only when given a bare path.
 * Every value is turned into a string, and null becomes an empty string.
 */
package com.sydera.iphoneassess.util;

import com.sydera.iphoneassess.constant.Constant;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 网络请求: Get/Post 请求服务器上的路径(拼在Constant.BASE_URL1之后), 带上版本号和渠道;
 * Get1/Post1 请求给出的完整地址, 只带调用者给的参数
 */
public class HttpUtil {

	public static <T> Callback.Cancelable Get(String url, Map<String, Object> map,
			Callback.CommonCallback<T> callback) {
		RequestParams params = new RequestParams(Constant.BASE_URL1 + url);
		// version and qudao are added only when map is not null; a null map sends neither.
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// GET sends every entry in the query string.
				params.addQueryStringParameter(entry.getKey(), valueOf(entry.getValue()));
			}
			params.addQueryStringParameter("version", Constant.VERSION_CODE);
			params.addQueryStringParameter("qudao", Constant.VQS_QUDAO);
		}
		return x.http().get(params, callback);
	}

	public static <T> Callback.Cancelable Post(String url, Map<String, Object> map,
			Callback.CommonCallback<T> callback) {
		RequestParams params = new RequestParams(Constant.BASE_URL1 + url);
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// POST sends every entry in the request body.
				params.addBodyParameter(entry.getKey(), valueOf(entry.getValue()));
			}
			params.addBodyParameter("version", Constant.VERSION_CODE);
			params.addBodyParameter("qudao", Constant.VQS_QUDAO);
		}
		return x.http().post(params, callback);
	}

	public static <T> Callback.Cancelable Get1(String url, Map<String, Object> map,
			Callback.CommonCallback<T> callback) {
		RequestParams params = new RequestParams(fullUrl(url));
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				params.addQueryStringParameter(entry.getKey(), valueOf(entry.getValue()));
			}
		}
		return x.http().get(params, callback);
	}

	public static <T> Callback.Cancelable Post1(String url, Map<String, Object> map,
			Callback.CommonCallback<T> callback) {
		RequestParams params = new RequestParams(fullUrl(url));
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), valueOf(entry.getValue()));
			}
		}
		return x.http().post(params, callback);
	}

	/**
	 * 只给了服务器上的路径时拼上服务器地址
	 */
	private static String fullUrl(String url) {
		// A path such as "/a/b" gets BASE_URL1 in front; a full address, or null, is passed on
		// unchanged.
		if (url != null && url.startsWith("/")) {
			return Constant.BASE_URL1 + url;
		}
		return url;
	}

	private static String valueOf(Object value) {
		// Sends an empty string instead of the text "null" for null values.
		return value == null ? "" : String.valueOf(value);
	}
}
