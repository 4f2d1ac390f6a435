// Part of the backend stand-in: the start path (platform, ads, kit, device login, unread count, hot words)
// and the user pages the app reaches by index.php paths.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StartApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.PLATFORM_DATA_URL: which feed fills the home lists
		m.put("/api/platform/data", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject o = Store.ok();
				o.putAll(s.data.getJSONObject("platform"));
				o.remove("splash");
				o.remove("down_channel");
				return o;
			}
		});
		// WelcomeActivity's ad switch: error "0" turns the splash ad on for the next launch
		m.put("/index.php/advert/advert/getAdsNew", new BackendServer.Api() {
			public Object call(Req r) {
				return "1".equals(s.data.getJSONObject("platform").getString("splash")) ? Store.ok(new JSONArray()) : Store.err(1, "no ads");
			}
		});
		// WelcomeActivity's task address ping
		m.put("/index.php/vqsNew/task/url", new BackendServer.Api() {
			public Object call(Req r) {
				s.event("task", r);
				return Store.ok("");
			}
		});
		// Constant.OPEN_AD: the apps shown on the opening screen
		m.put("/api/open/ad", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray l = new JSONArray();
				for (Object o : s.data.getJSONArray("focus")) {
					JSONObject f = (JSONObject) o;
					JSONObject a = s.app(f.getString("appID"));
					if (a == null) continue;
					JSONObject j = s.appJson(a, r);
					j.put("thumb", r.base() + "/icon/ad" + a.getString("appID") + ".png");
					l.add(j);
				}
				return Store.ok(l);
			}
		});
		// Constant.INTERACTIVE_KIT: ad switch, entertainment page, search blacklist
		m.put("/api/interactive/kit", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject k = s.data.getJSONObject("kit");
				JSONObject o = Store.ok();
				o.put("game_open_run_ads", k.getString("game_open_run_ads"));
				o.put("yule_url", r.base() + k.getString("yule_url"));
				o.put("search_blacklist", s.data.getJSONArray("blacklist"));
				return o;
			}
		});
		// Constant.USER_LOGIN: finds or creates the user of the device value "imie"
		m.put("/api/user/login", new BackendServer.Api() {
			public Object call(Req r) {
				String imie = r.param("imie");
				if (imie.isEmpty()) return Store.err(1, "缺少设备信息");
				JSONObject u = null;
				for (JSONObject x : s.users.values()) if (imie.equals(x.getString("imie"))) u = x;
				int first = 0;
				if (u == null) {
					u = s.newUser(imie, r.param("models"));
					first = s.data.getJSONObject("coins").getIntValue("first_login");
					s.addCoins(u, first, "首次登录");
				}
				if (!r.param("mobile").isEmpty() && !"null".equals(r.param("mobile"))) u.put("phone", r.param("mobile"));
				JSONObject o = Store.ok(s.userJson(u, null, true, r));
				o.put("amount", String.valueOf(first));
				o.put("point", String.valueOf(s.coinsToday(u.getString("userid"))));
				return o;
			}
		});
		// Constant.GET_UNREAD_MSG
		m.put("/api/user/unread", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				int n = 0;
				for (JSONObject msg : s.messages) if (u.getString("userid").equals(msg.getString("to")) && !msg.getBooleanValue("read")) n++;
				JSONObject o = Store.ok();
				o.put("messageCount", n);
				return o;
			}
		});
		// Constant.SEARCH_PAGER_HOT_WORD_TEXT_URL: plain text, words split by "|"
		m.put("/api/search/pagerhot", new BackendServer.Api() {
			public Object call(Req r) {
				StringBuilder sb = new StringBuilder();
				for (Object w : s.data.getJSONArray("hotwords")) sb.append(sb.length() == 0 ? "" : "|").append(w);
				return sb.toString();
			}
		});
		// Constant.USER_BIND: binds a WeChat (type 1) or QQ (type 2) openid to the user; login then answers bind_token "1"
		m.put("/api/user/bind", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null || r.param("openid").isEmpty()) return Store.err(1, "绑定失败");
				u.put("bind", r.param("type") + ":" + r.param("openid"));
				return Store.ok();
			}
		});
		// Constant.APK_INFO_URL: the packages installed on the user's device
		m.put("/api/user/apkinfo", new BackendServer.Api() {
			public Object call(Req r) {
				s.event("apkinfo", r);
				return Store.ok();
			}
		});
		// Constant.VQS_UPDATE_URL: this app's own latest version (data.json "self")
		m.put("/api/app/vqsupdate", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject me = s.data.getJSONObject("self");
				JSONObject d = new JSONObject(true);
				d.put("version", me.getIntValue("version"));
				d.put("versionName", me.getString("versionName"));
				d.put("content", me.getString("content"));
				d.put("url", r.base() + "/apk/" + me.getString("packName") + ".apk");
				d.put("title", me.getString("title"));
				d.put("icon", r.base() + "/icon/self.png");
				d.put("size", Store.size(me));
				return Store.ok(d);
			}
		});
		// ActivityPersonal: my profile
		m.put("/index.php/apiNew/user/info", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				return u == null ? Store.err(1, "用户不存在") : Store.ok(s.userJson(u, u.getString("userid"), true, r));
			}
		});
		// ActivityPersonal: coins earned today
		m.put("/index.php/apiNew/score/amountLog", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				JSONObject o = Store.ok();
				o.put("amount", String.valueOf(s.coinsToday(u.getString("userid"))));
				return o;
			}
		});
		// OtherPersonalTrendsActivity: a user's profile (relative to myid), collected games and posts
		m.put("/index.php/vqsNew/user/user_game", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.users.get(r.param("userid"));
				if (u == null) return Store.err(1, "用户不存在");
				String uid = u.getString("userid");
				JSONObject o = Store.ok();
				o.put("user", s.userJson(u, r.param("myid"), false, r));
				List<JSONObject> games = new ArrayList<>();
				for (JSONObject a : s.apps.values()) if (s.appCollect.contains(uid + ":" + a.getString("appID"))) games.add(a);
				o.put("game", s.appsJson(games, r));
				JSONArray card = new JSONArray();
				for (int i = s.cards.size() - 1; i >= 0; i--) {
					JSONObject c = s.cards.get(i);
					if (uid.equals(c.getString("user_id")) && !c.getBooleanValue("deleted") && !Store.isAppHub(c.getString("hub_id"))) card.add(s.cardJson(c, r.param("myid"), r));
				}
				o.put("card", card);
				return o;
			}
		});
	}
}
