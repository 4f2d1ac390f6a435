// Stand-in for the Wandoujia ad SDK (com.wdj.ad.WDJmanager): takes its app lists from the backend stand-in at
// GET <vqs.server>/wdj/ads?page=&size=&keyword= (System property "vqs.server", default http://127.0.0.1:8866),
// which answers a JSON array of apps; the body goes to onSuccess as it came, any failure to onFailure, both on the
// main thread. Download links are returned as given; install reports are recorded.
package com.wdj.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WDJmanager {

	private static final WDJmanager manager = new WDJmanager();

	/** Install reports, in order: "installed:<package>:<md5>" and "searchInstalled:<package>:<md5>". */
	public final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	private final Handler main = new Handler(Looper.getMainLooper());

	public static WDJmanager getInstance() {
		return manager;
	}

	public void init(Context context) {
	}

	/** One page of the ad feed. */
	public void getAds(HttpCallBackInterface callback, int page, int size) {
		load("page=" + page + "&size=" + size + "&keyword=", callback);
	}

	/** The apps matching the keyword. */
	public void search(String keyword, HttpCallBackInterface callback) {
		String kw;
		try {
			kw = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8");
		} catch (Exception e) {
			kw = "";
		}
		load("page=0&size=20&keyword=" + kw, callback);
	}

	public String getDownUrl(String url, String type) {
		return url;
	}

	public String getSearchDownUrl(String url, String type) {
		return url;
	}

	public void sendInstalledInfo(String packageName, String md5) {
		recorded.add("installed:" + packageName + ":" + md5);
	}

	public void sendSearchInstalledInfo(String packageName, String md5) {
		recorded.add("searchInstalled:" + packageName + ":" + md5);
	}

	private void load(final String query, final HttpCallBackInterface callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					String base = System.getProperty("vqs.server", "http://127.0.0.1:8866");
					HttpURLConnection conn = (HttpURLConnection) new URL(base + "/wdj/ads?" + query).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					if (code == 200) {
						body = read(conn.getInputStream());
					} else {
						error = "HTTP " + code;
					}
					conn.disconnect();
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final String result = body;
				final String message = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onSuccess(result);
						} else {
							callback.onFailure(message);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
