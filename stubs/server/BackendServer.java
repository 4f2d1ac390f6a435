// Stands in for the app's backend: a small JDK HttpServer answering every endpoint that Constant names,
// computed from data.json (beside this file) and from what clients sent before (kept in memory).
//
// Paths for the SDK stand-ins (com.wdj.ad.WDJmanager, com.tencent.assistant.supersdk.APISDK):
//   GET /wdj/ads?page=&size=&keyword=   -> JSON array of wandoujia ad apps (icon, url, downloadCount, FileSize,
//                                          title, id, description, img, wdj_ad, packageName, md5, detailParam);
//                                          keyword empty = the ad feed, else the search results for it
//   GET /tencent/request?type=&json=    -> the "result" string that DataCallback.onResponse gets, with HTTP 200
//                                          for errorCode 0 (other status: pass a non-zero errorCode). Types:
//                                          1 category list, 2 details, 3/6 soft/game lists, 7 guess-like,
//                                          11 scene list, 12 categories, 13 tag list
// Files: /apk/<appID>.apk (bytes of the app's size, Range honoured), /icon/<name>.png (placeholder PNG).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	/** One endpoint: answers a JSON value, a String, or a Bin. */
	public interface Api {
		Object call(Req r) throws Exception;
	}

	/** Raw bytes with a content type and status. */
	public static class Bin {
		final int status;
		final String type;
		final byte[] bytes;
		final Map<String, String> headers = new HashMap<>();

		Bin(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private final HttpServer http;
	final Store store;
	private final Map<String, Api> routes = new HashMap<>();

	private BackendServer(int port) throws IOException {
		store = new Store();
		StartApi.register(routes, store);
		HomeApi.register(routes, store);
		DetailApi.register(routes, store);
		UserApi.register(routes, store);
		GiftApi.register(routes, store);
		SearchApi.register(routes, store);
		FileApi.register(routes, store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(8));
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The data file's content as this server answers from it: a test may change an entry (and put it back). */
	public JSONObject data() {
		return store.data;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req(ex);
			Api api = routes.get(r.route);
			for (String prefix : new String[]{"/apk/", "/icon/", "/web/", "/h5/"}) if (api == null && r.route.startsWith(prefix)) api = routes.get(prefix);
			if (api == null) {
				out = new Bin(404, "text/plain", ("no such path " + r.route).getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (store) {
					out = api.call(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Bin(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		Bin b;
		if (out instanceof Bin) {
			b = (Bin) out;
		} else if (out instanceof String) {
			String s = (String) out;
			b = new Bin(200, s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		} else {
			b = new Bin(200, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", b.type);
		for (Map.Entry<String, String> h : b.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(b.status, head ? -1 : (b.bytes.length == 0 ? -1 : b.bytes.length));
		if (!head && b.bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(b.bytes);
			os.close();
		}
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
		BackendServer s = start(port);
		System.out.println("backend stand-in on http://127.0.0.1:" + s.getPort());
	}
}
