// Part of the backend stand-in: hot searches, suggestions while typing and search results, matched
// against the apps' names, packages, texts, categories and tags.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SearchApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.SEARCH_HOT_URL: the apps of the hot words
		m.put("/api/search/hot", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> l = new ArrayList<>();
				for (Object w : s.data.getJSONArray("hotwords")) for (JSONObject a : find(s, String.valueOf(w))) if (!l.contains(a)) l.add(a);
				return Store.ok(s.appsJson(l, r));
			}
		});
		// Constant.SEARCH_PROMPT_WORD_TEXT_URL: suggestions (gameid, title) for the typed keywords; error 1 when none
		m.put("/api/search/prompt", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray d = new JSONArray();
				for (JSONObject a : find(s, r.param("keywords"))) {
					JSONObject j = new JSONObject(true);
					j.put("gameid", a.getString("appID"));
					j.put("title", a.getString("title"));
					d.add(j);
				}
				return d.isEmpty() ? Store.err(1, "没有匹配的游戏") : Store.ok(d);
			}
		});
		// Constant.SEARCH_RESULT_DATA_URL: a page of the apps matching keyword, with related words (keyword)
		m.put("/api/search/result", new BackendServer.Api() {
			public Object call(Req r) {
				String k = r.param("keyword").trim();
				if (k.isEmpty()) return Store.err(1, "请输入关键词");
				s.event("search", r);
				List<JSONObject> found = find(s, k);
				JSONObject o = s.appPage(found, r);
				JSONArray words = new JSONArray();
				for (JSONObject a : found) {
					String cat = s.cats.get(a.getString("cat")).getString("title");
					if (!words.contains(cat)) words.add(cat);
				}
				o.put("keyword", words);
				o.put("amount", "0");
				return o;
			}
		});
	}

	/** apps matching a keyword, best first; nothing for an empty or blacklisted keyword */
	static List<JSONObject> find(final Store s, String keyword) {
		final String k = keyword.trim().toLowerCase();
		List<JSONObject> l = new ArrayList<>();
		if (k.isEmpty()) return l;
		for (Object b : s.data.getJSONArray("blacklist")) if (k.contains(String.valueOf(b).toLowerCase())) return l;
		for (JSONObject a : s.apps.values()) if (score(s, a, k) > 0) l.add(a);
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				int d = score(s, y, k) - score(s, x, k);
				return d != 0 ? d : s.downs(y) - s.downs(x);
			}
		});
		return l;
	}

	static int score(Store s, JSONObject a, String k) {
		String title = a.getString("title").toLowerCase();
		if (title.equals(k)) return 4;
		if (title.contains(k)) return 3;
		if (a.getString("packName").toLowerCase().contains(k)) return 2;
		StringBuilder text = new StringBuilder(a.getString("brief")).append(' ').append(a.getString("intro")).append(' ').append(s.cats.get(a.getString("cat")).getString("title"));
		for (Object t : a.getJSONArray("tags")) text.append(' ').append(s.tagNames.get(String.valueOf(t)));
		return text.toString().toLowerCase().contains(k) ? 1 : 0;
	}
}
