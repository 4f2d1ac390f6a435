// Part of the backend stand-in: an app's details, its comments, recommendations, gifts, articles,
// collecting, reporting and sharing.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DetailApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.APP_CONETNT_DETAIL: the app with its gifts, first article, activity and the user's collect flag
		m.put("/api/app/detail", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = s.app(r.param("id"));
				if (a == null) return Store.err(1, "应用不存在");
				JSONObject o = Store.ok();
				o.put("amount", "0");
				o.put("app", detailJson(a, s, r));
				return o;
			}
		});
		// Constant.CONTENT_360: details of an app named by package (pname), as the other store sends them
		m.put("/api/app/detail360", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray d = new JSONArray();
				for (JSONObject a : s.apps.values()) {
					if (Store.isH5(a) || !a.getString("packName").equals(r.param("pname"))) continue;
					JSONObject j = new JSONObject(true);
					j.put("apkid", a.getString("packName"));
					j.put("name", a.getString("title"));
					j.put("brief", a.getString("intro"));
					j.put("corp", a.getString("corp"));
					j.put("size", Store.size(a));
					j.put("trumb", s.shots(a, r));
					j.put("version_name", a.getString("version"));
					d.add(j);
				}
				return d.isEmpty() ? Store.err(1, "应用不存在") : Store.ok(d);
			}
		});
		// Constant.CONTENT_RECOMMEND_URL: apps of the same category first, then the most downloaded (gameid)
		m.put("/api/app/recommend", new BackendServer.Api() {
			public Object call(Req r) {
				final JSONObject a = s.app(r.param("gameid"));
				if (a == null) return Store.err(1, "应用不存在");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : s.apps.values()) if (x != a && !Store.isH5(x)) l.add(x);
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						int cx = x.getString("cat").equals(a.getString("cat")) ? 0 : 1, cy = y.getString("cat").equals(a.getString("cat")) ? 0 : 1;
						return cx != cy ? cx - cy : s.downs(y) - s.downs(x);
					}
				});
				return Store.ok(s.appsJson(l.subList(0, Math.min(8, l.size())), r));
			}
		});
		// Constant.TUI_DOWN_ALL: what everybody downloads
		m.put("/api/app/tuidown", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : s.apps.values()) if (!Store.isH5(x)) l.add(x);
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						return s.downs(y) - s.downs(x);
					}
				});
				return Store.ok(s.appsJson(l.subList(0, Math.min(8, l.size())), r));
			}
		});
		// Constant.APP_CONTENT_COMMENT: the app's comments (newest first) with the score summary
		m.put("/api/app/comment", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = s.app(r.param("id"));
				if (a == null) return Store.err(1, "应用不存在");
				List<JSONObject> all = s.appComments(a.getString("appID"));
				int[] stars = new int[5];
				double sum = 0;
				int scored = 0;
				for (JSONObject c : all) {
					try {
						int sc = Math.max(1, Math.min(5, (int) Math.round(Double.parseDouble(c.getString("score")))));
						stars[5 - sc]++;
						sum += sc;
						scored++;
					} catch (Exception e) {
						// comment without a score
					}
				}
				JSONArray d = new JSONArray();
				JSONObject viewer = s.me(r);
				for (JSONObject c : Store.page(all, r.page())) d.add(s.cardJson(c, viewer == null ? null : viewer.getString("userid"), r));
				JSONObject o = Store.ok(d);
				o.put("scoreTotalNum", scored == 0 ? String.valueOf(Double.parseDouble(a.getString("score")) / 2) : String.format("%.1f", sum / scored));
				o.put("commentPeopleNum", all.size());
				StringBuilder p = new StringBuilder();
				for (int i = 0; i < 5; i++) p.append(i == 0 ? "" : "|").append(scored == 0 ? 0 : stars[i] * 100 / scored);
				o.put("commentProgress", p.toString());
				return o;
			}
		});
		// Constant.APP_GIFT: the app's gifts, with this user's taken state
		m.put("/api/app/gift", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = s.app(r.param("id"));
				if (a == null) return Store.err(1, "应用不存在");
				JSONArray d = new JSONArray();
				for (JSONObject g : s.giftsOf(a.getString("appID"))) d.add(GiftApi.giftJson(g, s.me(r), s, r));
				return Store.ok(d);
			}
		});
		// Constant.APP_DETAIL_REPORT_URL: stores a report on an app (gameid, issue, qq, mobile)
		m.put("/api/app/report", new BackendServer.Api() {
			public Object call(Req r) {
				if (s.app(r.param("gameid")) == null) return Store.err(1, "应用不存在");
				JSONObject rep = new JSONObject(true);
				rep.put("gameid", r.param("gameid"));
				rep.put("userid", r.param("userid"));
				rep.put("issue", r.param("issue"));
				rep.put("qq", r.param("qq"));
				rep.put("mobile", r.param("mobile"));
				rep.put("time", Store.now());
				s.reports.add(rep);
				return Store.ok("");
			}
		});
		// Constant.SEND_SHOU / SEND_QU: collect and uncollect an app
		m.put("/api/app/collect", collect(s, true));
		m.put("/api/app/uncollect", collect(s, false));
		// Constant.GAME_COLLECTION_URL: the apps a user collected
		m.put("/api/app/collected", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : s.apps.values()) if (s.appCollect.contains(u.getString("userid") + ":" + a.getString("appID"))) l.add(a);
				return s.appPage(l, r);
			}
		});
		// Constant.SHARE_INFO_URL: a finished share; the first share of a thing by a user gives coins
		m.put("/api/share/info", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				String key = "share:" + r.param("catid") + ":" + r.param("id");
				int coins = 0;
				boolean first = true;
				for (JSONObject e : s.events) if (key.equals(e.getString("kind")) && u.getString("userid").equals(e.getString("userid"))) first = false;
				s.event(key, r);
				if (first) {
					coins = s.data.getJSONObject("coins").getIntValue("share");
					s.addCoins(u, coins, "分享");
				}
				JSONObject o = Store.ok("");
				o.put("amount", String.valueOf(coins));
				return o;
			}
		});
		// Constant.H5_GAME_CONTENT: an H5 game's details
		m.put("/api/h5/detail", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = s.app(r.param("id"));
				if (a == null || !Store.isH5(a)) return Store.err(1, "游戏不存在");
				JSONObject d = HomeApi.h5Json(a, r);
				d.put("id", a.getString("appID"));
				d.put("img", s.shots(a, r));
				d.put("views", String.valueOf(s.downs(a)));
				d.put("updatetime", a.getString("date"));
				d.put("content", a.getString("intro"));
				d.put("murl", r.base() + "/web/app/" + a.getString("appID"));
				d.put("foot_tag", s.appJson(a, r).get("foot_tag"));
				return Store.ok(d);
			}
		});
		// Constant.APP_INFORMATION: the app's articles
		m.put("/api/app/information", new BackendServer.Api() {
			public Object call(Req r) {
				if (s.app(r.param("id")) == null) return Store.err(1, "应用不存在");
				List<JSONObject> l = new ArrayList<>();
				for (Object o : s.data.getJSONArray("articles")) if (r.param("id").equals(((JSONObject) o).getString("appID"))) l.add(articleJson((JSONObject) o, r));
				return Store.ok(new JSONArray(new ArrayList<Object>(Store.page(l, r.page()))));
			}
		});
		// Constant.PINGCE_CONTENT: one article (its page at data.url) with its app, if it has one
		m.put("/api/app/article", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject art = article(s, r.param("id"));
				if (art == null) return Store.err(1, "文章不存在");
				art.put("views", art.getIntValue("views") + 1);
				JSONObject d = new JSONObject(true);
				d.put("id", art.getString("newsid"));
				d.put("title", art.getString("title"));
				d.put("icon", r.base() + "/icon/news" + art.getString("newsid") + ".png");
				d.put("briefContent", art.getString("content").replaceAll("<[^>]+>", ""));
				d.put("murl", r.base() + "/web/article/" + art.getString("newsid"));
				d.put("url", r.base() + "/web/article/" + art.getString("newsid"));
				JSONObject a = s.app(art.getString("appID"));
				if (a != null) d.put("app", s.appJson(a, r));
				return Store.ok(d);
			}
		});
	}

	static JSONObject article(Store s, String id) {
		for (Object o : s.data.getJSONArray("articles")) if (((JSONObject) o).getString("newsid").equals(id)) return (JSONObject) o;
		return null;
	}

	static JSONObject articleJson(JSONObject art, Req r) {
		JSONObject j = new JSONObject(true);
		j.put("newsid", art.getString("newsid"));
		j.put("catid", "1");
		j.put("title", art.getString("title"));
		j.put("updatetime", art.getString("date"));
		j.put("icon", r.base() + "/icon/news" + art.getString("newsid") + ".png");
		j.put("views", String.valueOf(art.getIntValue("views")));
		j.put("bianjipingfen", art.getString("score"));
		j.put("bianjidianping", art.getString("content").replaceAll("<[^>]+>", ""));
		j.put("relation_game", art.getString("appID"));
		return j;
	}

	/** the app as its details screen reads it */
	static JSONObject detailJson(JSONObject a, Store s, Req r) {
		String id = a.getString("appID");
		JSONObject o = s.appJson(a, r);
		JSONObject u = s.me(r);
		o.put("user_collect", u != null && s.appCollect.contains(u.getString("userid") + ":" + id) ? "0" : "1");
		JSONArray gifts = new JSONArray();
		for (JSONObject g : s.giftsOf(id)) gifts.add(GiftApi.giftJson(g, u, s, r));
		o.put("gift_arr", gifts);
		o.put("updateinfo", "");
		o.put("tips", "");
		o.put("every_one_down", "1");
		o.put("zixun", "0");
		o.put("zixun_arr", "");
		for (Object x : s.data.getJSONArray("articles")) {
			JSONObject art = (JSONObject) x;
			if (!id.equals(art.getString("appID"))) continue;
			JSONObject z = new JSONObject(true);
			z.put("zixun_id", art.getString("newsid"));
			z.put("zixun_thumb", r.base() + "/icon/news" + art.getString("newsid") + ".png");
			z.put("zixun_views", String.valueOf(art.getIntValue("views")));
			z.put("zixun_title", art.getString("title"));
			o.put("zixun", "1");
			o.put("zixun_arr", z.toJSONString());
			break;
		}
		o.put("activity_have", "0");
		o.put("activity_arr", "");
		for (Object x : s.data.getJSONArray("activities")) {
			JSONObject act = (JSONObject) x;
			if (!id.equals(act.getString("appID"))) continue;
			JSONObject z = new JSONObject(true);
			z.put("activity_icon", r.base() + "/icon/activity" + act.getString("id") + ".png");
			z.put("activity_id", act.getString("id"));
			o.put("activity_have", "1");
			o.put("activity_arr", z.toJSONString());
		}
		return o;
	}

	static BackendServer.Api collect(final Store s, final boolean add) {
		return new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				if (s.app(r.param("gameid")) == null) return Store.err(1, "应用不存在");
				String key = u.getString("userid") + ":" + r.param("gameid");
				if (add) s.appCollect.add(key);
				else s.appCollect.remove(key);
				return Store.ok("");
			}
		};
	}
}
