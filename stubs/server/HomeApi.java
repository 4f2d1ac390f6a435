// Part of the backend stand-in: home lists (recommend, new, subjects, open service, game tops), categories,
// rankings, box games and the H5 game list.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HomeApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.RECOMMEND_URL: banners (focus), notice (huodong) and the sections, a page of sections
		m.put("/api/home/recommend", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray sections = new JSONArray();
				List<Object> shown = new ArrayList<>();
				// positions with a flag (e.g. 28, the home head's 单机 entry) are lists only, not home sections
				for (Object o : s.data.getJSONArray("positions")) if (((JSONObject) o).getString("flag") == null) shown.add(o);
				for (Object o : Store.page(shown, r.page())) sections.add(section((JSONObject) o, s, r));
				JSONObject out = Store.ok(sections);
				out.put("huodong", huodong(s, r));
				out.put("focus", pics(s.data.getJSONArray("focus"), s, r));
				return out;
			}
		});
		// Constant.GAME_SELF_URL: the apps of one recommend section (position_id)
		m.put("/api/home/self", new BackendServer.Api() {
			public Object call(Req r) {
				for (Object o : s.data.getJSONArray("positions")) {
					JSONObject p = (JSONObject) o;
					if (!p.getString("id").equals(r.param("position_id"))) continue;
					if (p.getString("flag") != null) return s.appPage(s.appsWhere(p.getString("flag")), r);
					if ("3".equals(p.getString("position"))) {
						List<JSONObject> all = new ArrayList<>();
						for (Object sid : p.getJSONArray("subjects")) all.addAll(subjectApps(s, subject(s, String.valueOf(sid))));
						JSONObject one = new JSONObject(true);
						one.put("game", s.appsJson(Store.page(all, r.page()), r));
						JSONArray d = new JSONArray();
						d.add(one);
						return Store.ok(d);
					}
					if ("2".equals(p.getString("position"))) {
						List<JSONObject> l = new ArrayList<>();
						for (Object x : p.getJSONArray("pics")) if (s.app(((JSONObject) x).getString("appID")) != null) l.add(s.app(((JSONObject) x).getString("appID")));
						return s.appPage(l, r);
					}
					return s.appPage(appsOf(s, p.getJSONArray("apps")), r);
				}
				return Store.err(1, "没有这个推荐位");
			}
		});
		// Constant.NEW_URL: newest first
		m.put("/api/home/new", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> l = s.appsWhere(null);
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.getString("date").compareTo(a.getString("date"));
					}
				});
				return s.appPage(l, r);
			}
		});
		// Constant.SUBJECT_URL: subjects with their games
		m.put("/api/home/subject", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray d = new JSONArray();
				for (Object o : Store.page(s.data.getJSONArray("subjects"), r.page())) d.add(subjectJson((JSONObject) o, s, r));
				return Store.ok(d);
			}
		});
		// Constant.COMPILATION_CONTENT: one subject by id
		m.put("/api/home/compilation", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject sub = subject(s, r.param("id"));
				return sub == null ? Store.err(1, "专题不存在") : Store.ok(subjectJson(sub, s, r));
			}
		});
		// Constant.HOME_BIANTAI: modified games with a banner and text
		m.put("/api/home/biantai", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject o = s.appPage(s.appsWhere("biantai"), r);
				o.put("hengtu", r.base() + "/icon/banner_biantai.png");
				o.put("brief", "满级VIP、无限资源的变态版游戏");
				return o;
			}
		});
		// GameTopActivity's lists: first releases, the week's games, boys' (type 1) and girls' (type 2) games
		m.put("/api/home/shoufa", flagList(s, "shoufa", false));
		m.put("/api/home/week", flagList(s, "week", false));
		m.put("/api/home/female", new BackendServer.Api() {
			public Object call(Req r) throws Exception {
				return flagList(s, "2".equals(r.param("type")) ? "female" : "male", true).call(r);
			}
		});
		// Constant.OPEN_SERVICE_ACTIVITY: open-service entries (type 1 servers, 2 tests; empty: all)
		m.put("/api/home/openservice", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.data.getJSONArray("openservice")) {
					JSONObject k = (JSONObject) o;
					JSONObject a = s.app(k.getString("appID"));
					if (a == null || (!r.param("type").isEmpty() && !r.param("type").equals(k.getString("type")))) continue;
					JSONObject j = s.appJson(a, r);
					j.put("kaifu", k.getString("time") + " " + k.getString("server"));
					j.put("server", k.getString("server"));
					j.put("kaifu_server", k.getString("server"));
					j.put("kaifu_time", k.getString("time"));
					j.put("type", k.getString("type"));
					all.add(j);
				}
				return Store.ok(new JSONArray(new ArrayList<Object>(Store.page(all, r.page()))));
			}
		});
		// Constant.CATEGORY_URL: game categories under data.youxileixing
		m.put("/api/cat/list", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray l = new JSONArray();
				for (JSONObject c : s.cats.values()) {
					if (!"game".equals(c.getString("kind"))) continue;
					JSONObject j = new JSONObject(true);
					j.put("id", c.getString("id"));
					j.put("catid", c.getString("id"));
					j.put("title", c.getString("title"));
					j.put("icon", r.base() + "/icon/cat" + c.getString("id") + ".png");
					j.put("num", String.valueOf(catApps(s, c.getString("id"), null).size()));
					j.put("tags", tagsJson(c, r));
					l.add(j);
				}
				JSONObject d = new JSONObject(true);
				d.put("youxileixing", l);
				return Store.ok(d);
			}
		});
		// Constant.GAME_CAT_URL: top navigation (title, icon, android_sign: 4 cracked and 2 BT = PojieContentActivity's
		// type, 3 the H5 games, 10/11/12/13 = GameTopActivity's type, 14 the gift list) and the game categories with their tags
		m.put("/api/cat/game", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray top = new JSONArray();
				int i = 0;
				for (Object o : s.data.getJSONArray("cattops")) {
					JSONObject t = (JSONObject) ((JSONObject) o).clone();
					t.put("icon", r.base() + "/icon/top" + (i++) + ".png");
					top.add(t);
				}
				JSONArray l = new JSONArray();
				for (JSONObject c : s.cats.values()) if ("game".equals(c.getString("kind"))) l.add(categoryJson(c, s, r));
				JSONObject o = Store.ok(l);
				o.put("top", top);
				return o;
			}
		});
		// Constant.GAME_CAT_CONTENT_URL: apps of a category (type) and optional tag (tag_id); without type, of the tag
		// (the installable ones, or with h5=1 the H5 games)
		m.put("/api/cat/content", new BackendServer.Api() {
			public Object call(Req r) {
				if (r.param("type").isEmpty() && s.tagNames.containsKey(r.param("tag_id"))) {
					List<JSONObject> l = new ArrayList<>();
					for (JSONObject a : s.apps.values()) if (a.getJSONArray("tags").contains(r.param("tag_id")) && Store.isH5(a) == "1".equals(r.param("h5"))) l.add(a);
					return s.appPage(l, r);
				}
				if (!s.cats.containsKey(r.param("type"))) return Store.err(1, "分类不存在");
				return s.appPage(catApps(s, r.param("type"), r.param("tag_id")), r);
			}
		});
		// Constant.GAME_POJIE_CAT_URL: cracked games, by category (type, 0 = all), with the category items
		m.put("/api/cat/pojie", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> all = s.appsWhere("pojie");
				JSONArray items = new JSONArray();
				List<String> seen = new ArrayList<>();
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : all) {
					String cat = a.getString("cat");
					if (!seen.contains(cat)) {
						seen.add(cat);
						JSONObject it = new JSONObject(true);
						it.put("title", s.cats.get(cat).getString("title"));
						it.put("type", cat);
						it.put("tag_id", cat);
						items.add(it);
					}
					if (r.param("type").isEmpty() || "0".equals(r.param("type")) || cat.equals(r.param("type"))) l.add(a);
				}
				JSONObject o = s.appPage(l, r);
				o.put("category_item", items);
				return o;
			}
		});
		// Constant.GAME_BT_CAT_URL: BT games, by tag (tag_id, 0 = all), with the tag items
		m.put("/api/cat/bt", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray items = new JSONArray();
				List<String> seen = new ArrayList<>();
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : s.appsWhere("bt")) {
					for (Object t : a.getJSONArray("tags")) {
						if (seen.contains(String.valueOf(t))) continue;
						seen.add(String.valueOf(t));
						JSONObject it = new JSONObject(true);
						it.put("title", s.tagNames.get(String.valueOf(t)));
						it.put("tag_id", t);
						it.put("type", t);
						items.add(it);
					}
					if (r.param("tag_id").isEmpty() || "0".equals(r.param("tag_id")) || a.getJSONArray("tags").contains(r.param("tag_id"))) l.add(a);
				}
				JSONObject o = s.appPage(l, r);
				o.put("bt_items", items);
				return o;
			}
		});
		// Constant.H5_GAME_URL: H5 games (top), online (wangyou) and single-player (danji)
		m.put("/api/h5/list", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray top = new JSONArray(), on = new JSONArray(), off = new JSONArray();
				for (JSONObject a : s.apps.values()) {
					if (!Store.isH5(a)) continue;
					JSONObject j = h5Json(a, r);
					top.add(j);
					(a.getJSONArray("flags").contains("danji") ? off : on).add(j);
				}
				JSONObject o = Store.ok();
				o.put("top", top);
				o.put("wangyou", on);
				o.put("danji", off);
				return o;
			}
		});
		// rankings: total by downloads, soaring by rise, cracked, online games
		m.put("/api/rank/total", rank(s, null, "downloads"));
		m.put("/api/rank/soaring", rank(s, null, "rise"));
		m.put("/api/rank/crack", rank(s, "pojie", "downloads"));
		m.put("/api/rank/web", rank(s, "online", "downloads"));
		// Constant.BOX_GAMES: games for the game box (page, page_count)
		m.put("/api/box/games", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> l = s.appsWhere("box");
				int n = r.intParam("page_count", Store.PAGE);
				int from = (r.page() - 1) * n;
				List<JSONObject> p = from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + n));
				return Store.ok(s.appsJson(p, r));
			}
		});
	}

	/** picture entries (banners): an image (thumb) and where it leads: relation_type 1 an app (appID),
	 * 2 a subject (pos_data_id), 3 a web page (url) */
	static JSONArray pics(JSONArray l, Store s, Req r) {
		JSONArray out = new JSONArray();
		for (Object o : l) {
			JSONObject f = (JSONObject) o;
			JSONObject a = s.app(f.getString("appID"));
			JSONObject j = a == null ? new JSONObject(true) : s.appJson(a, r);
			j.put("id", f.getString("id"));
			j.put("title", f.getString("title"));
			j.put("thumb", r.base() + "/icon/banner" + f.getString("id") + ".png");
			j.put("relation_type", f.getString("relation_type"));
			j.put("pos_data_id", f.getString("pos_data_id") != null ? f.getString("pos_data_id") : f.getString("appID"));
			if (f.getString("url") != null) j.put("url", r.base() + f.getString("url"));
			out.add(j);
		}
		return out;
	}

	static JSONArray huodong(Store s, Req r) {
		JSONArray l = new JSONArray();
		for (Object o : s.data.getJSONArray("huodong")) {
			JSONObject h = (JSONObject) ((JSONObject) o).clone();
			h.put("content_url", r.base() + h.getString("content_url"));
			l.add(h);
		}
		return l;
	}

	/** one recommend section: position_info and position_data (apps, or subjects with their games for position 3) */
	static JSONObject section(JSONObject p, Store s, Req r) {
		JSONObject info = new JSONObject(true);
		info.put("id", p.getString("id"));
		info.put("title", p.getString("title"));
		info.put("second_title", p.getString("second_title"));
		info.put("pageType", p.getString("pageType") == null ? "" : p.getString("pageType"));
		info.put("position", p.getString("position"));
		info.put("data_from", "1");
		JSONArray data = new JSONArray();
		if ("3".equals(p.getString("position"))) {
			for (Object sid : p.getJSONArray("subjects")) {
				JSONObject sub = subject(s, String.valueOf(sid));
				if (sub == null) continue;
				JSONObject d = new JSONObject(true);
				d.put("id", sub.getString("id"));
				d.put("modelid", "2");
				d.put("relation_type", "2");
				d.put("pos_data_id", sub.getString("id"));
				d.put("title", sub.getString("title"));
				d.put("thumb", r.base() + "/icon/subject" + sub.getString("id") + ".png");
				d.put("game", s.appsJson(sub.getJSONArray("apps"), r));
				data.add(d);
			}
		} else if ("2".equals(p.getString("position"))) {
			data = pics(p.getJSONArray("pics"), s, r);
		} else {
			for (Object o : s.appsJson(p.getJSONArray("apps"), r)) {
				JSONObject j = (JSONObject) o;
				j.put("relation_type", "1");
				j.put("pos_data_id", j.getString("appID"));
				data.add(j);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("position_info", info);
		o.put("position_data", data);
		return o;
	}

	static JSONObject subject(Store s, String id) {
		for (Object o : s.data.getJSONArray("subjects")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
		return null;
	}

	static List<JSONObject> subjectApps(Store s, JSONObject sub) {
		return sub == null ? new ArrayList<JSONObject>() : appsOf(s, sub.getJSONArray("apps"));
	}

	static JSONObject subjectJson(JSONObject sub, Store s, Req r) {
		JSONObject info = new JSONObject(true);
		info.put("id", sub.getString("id"));
		info.put("title", sub.getString("title"));
		info.put("description", sub.getString("description"));
		info.put("icon", r.base() + "/icon/subject" + sub.getString("id") + ".png");
		JSONObject o = new JSONObject(true);
		o.put("info", info);
		o.put("game", s.appsJson(sub.getJSONArray("apps"), r));
		return o;
	}

	static List<JSONObject> appsOf(Store s, JSONArray ids) {
		List<JSONObject> l = new ArrayList<>();
		for (Object id : ids) if (s.app(String.valueOf(id)) != null) l.add(s.app(String.valueOf(id)));
		return l;
	}

	/** apps of a category (and of its flag, if it has one: 11 the online games), with a tag if given */
	static List<JSONObject> catApps(Store s, String cat, String tag) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : s.apps.values()) {
			if (!cat.equals(a.getString("cat")) && !a.getJSONArray("flags").contains(s.cats.get(cat).getString("flag"))) continue;
			if (tag != null && !tag.isEmpty() && !"0".equals(tag) && !a.getJSONArray("tags").contains(tag)) continue;
			l.add(a);
		}
		return l;
	}

	static JSONArray tagsJson(JSONObject c, Req r) {
		JSONArray tags = new JSONArray();
		for (Object t : c.getJSONArray("tags")) {
			JSONObject j = (JSONObject) ((JSONObject) t).clone();
			j.put("tag_id", j.getString("id"));
			j.put("title", j.getString("name"));
			tags.add(j);
		}
		return tags;
	}

	/** a category as GameCategory reads it: position_info (second_title = the type to ask for) and the tags as position_data */
	static JSONObject categoryJson(JSONObject c, Store s, Req r) {
		JSONObject info = new JSONObject(true);
		info.put("id", c.getString("id"));
		info.put("title", c.getString("title"));
		info.put("second_title", c.getString("id"));
		info.put("pageType", "1");
		info.put("position", "");
		info.put("data_from", "1");
		JSONArray data = new JSONArray();
		for (Object t : c.getJSONArray("tags")) {
			JSONObject tag = (JSONObject) t;
			JSONObject d = new JSONObject(true);
			d.put("id", tag.getString("id"));
			d.put("tag_id", tag.getString("id"));
			d.put("title", tag.getString("name"));
			d.put("type", c.getString("id"));
			d.put("thumb", r.base() + "/icon/tag" + tag.getString("id") + ".png");
			data.add(d);
		}
		JSONObject o = new JSONObject(true);
		o.put("position_info", info);
		o.put("position_data", data);
		o.put("icon", r.base() + "/icon/cat" + c.getString("id") + ".png");
		o.put("num", String.valueOf(catApps(s, c.getString("id"), null).size()));
		return o;
	}

	static JSONObject h5Json(JSONObject a, Req r) {
		JSONObject j = new JSONObject(true);
		j.put("appID", a.getString("appID"));
		j.put("title", a.getString("title"));
		j.put("icon", r.base() + "/icon/app" + a.getString("appID") + ".png");
		j.put("briefContent", a.getString("brief"));
		j.put("youxidizhi", r.base() + "/h5/play/" + a.getString("appID"));
		return j;
	}

	/** apps with a flag; nested under data.game when asked */
	static BackendServer.Api flagList(final Store s, final String flag, final boolean nested) {
		return new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject o = s.appPage(s.appsWhere(flag), r);
				if (nested) {
					JSONObject d = new JSONObject(true);
					d.put("game", o.get("data"));
					o.put("data", d);
				}
				return o;
			}
		};
	}

	/** apps (with a flag, or all installable ones) ordered by a number, most first */
	static BackendServer.Api rank(final Store s, final String flag, final String by) {
		return new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : s.appsWhere(flag)) if (flag != null || !Store.isH5(a)) l.add(a);
				final String key = "rise".equals(by) ? "rise" : null;
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return key != null ? b.getIntValue(key) - a.getIntValue(key) : s.downs(b) - s.downs(a);
					}
				});
				return s.appPage(l, r);
			}
		};
	}
}
