// Stand-in for the Tencent app-distribution SDK's data requests (what APISDK.dataGetter() returns): each request is
// GET <vqs.server>/tencent/request?type=&json= on the backend stand-in (System property "vqs.server", default
// http://127.0.0.1:8866). HTTP 200 gives errorCode 0 with the body as result; another status gives that status as
// errorCode; no answer gives -1 and "". The callback runs on the main thread.
package com.tencent.assistant.supersdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class DataGetter {

	private final AtomicInteger ids = new AtomicInteger();
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Starts the request and returns its id, which the callback gets back. */
	public int request(final int type, final String json, final DataCallback callback) {
		final int requestId = ids.incrementAndGet();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String body = "";
				try {
					String base = System.getProperty("vqs.server", "http://127.0.0.1:8866");
					String url = base + "/tencent/request?type=" + type + "&json="
							+ URLEncoder.encode(json == null ? "" : json, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int status = conn.getResponseCode();
					if (status == 200) {
						code = 0;
						body = read(conn.getInputStream());
					} else {
						code = status;
					}
					conn.disconnect();
				} catch (Exception e) {
					code = -1;
				}
				final int errorCode = code;
				final String result = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(type, requestId, errorCode, result);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
		return requestId;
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
