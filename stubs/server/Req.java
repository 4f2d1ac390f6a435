// Part of the backend stand-in: one request's parameters (query string, url-encoded or multipart body).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	final HttpExchange ex;
	final String path;
	/** path, or /index.php/m/c/a for the index.php paths */
	final String route;
	final Map<String, String> params = new HashMap<>();
	/** uploaded files of a multipart body, by field name */
	final Map<String, byte[]> files = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
		route = "/index.php".equals(path) ? path + "/" + param("m") + "/" + param("c") + "/" + param("a") : path;
	}

	/** the parameter, "" when absent */
	String param(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	int intParam(String k, int def) {
		try {
			return Integer.parseInt(param(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** page parameter, 1 when absent or below 1 */
	int page() {
		return Math.max(1, intParam("page", 1));
	}

	/** this server's address as the client reached it */
	String base() {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
	}

	String header(String k) {
		return ex.getRequestHeaders().getFirst(k);
	}

	private void parseForm(String q) throws UnsupportedEncodingException {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
			if (!k.isEmpty()) params.put(k, v);
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		// ISO-8859-1 maps bytes 1:1, so offsets found in the string are byte offsets
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (all.startsWith("--", start)) break;
			int headEnd = all.indexOf("\r\n\r\n", start);
			int next = all.indexOf("\r\n" + delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = all.substring(start, headEnd);
			String name = attr(head, "name");
			byte[] val = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			if (name != null) {
				if (attr(head, "filename") != null) files.put(name, val);
				else params.put(name, new String(val, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
