// Part of the backend stand-in: the data file and everything clients sent since start (kept in memory),
// with the JSON builders the endpoints share.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	static final int PAGE = 10;
	/** hub of the comments written on an app's details, and of the H5 games' comments */
	static final String APP_HUB = "12", H5_HUB = "25";

	final JSONObject data;
	final Map<String, JSONObject> apps = new LinkedHashMap<>();
	final Map<String, JSONObject> cats = new LinkedHashMap<>();
	final Map<String, String> tagNames = new HashMap<>();

	// what clients sent, by kind
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Set<String> follows = new HashSet<>();          // "a>b": a follows b
	final List<JSONObject> cards = new ArrayList<>();     // posts and app comments
	final List<JSONObject> replies = new ArrayList<>();   // floors of a card, each with a comment_list
	final Set<String> appCollect = new HashSet<>();       // "uid:appID"
	final Set<String> cardCollect = new HashSet<>();      // "uid:cardId"
	final Set<String> hubFollow = new HashSet<>();        // "uid:hubId"
	final Set<String> praised = new HashSet<>();          // "uid:cardId"
	final List<JSONObject> reports = new ArrayList<>();
	final Map<String, List<String>> giftCodes = new HashMap<>();
	final List<JSONObject> giftTaken = new ArrayList<>();
	final Map<String, List<JSONArray>> goodsCodes = new HashMap<>();
	final Map<String, Integer> goodsRemain = new HashMap<>();
	final List<JSONObject> exchanges = new ArrayList<>();
	final List<JSONObject> draws = new ArrayList<>();
	final List<JSONObject> coinLog = new ArrayList<>();
	final List<JSONObject> messages = new ArrayList<>();
	final List<JSONObject> actComments = new ArrayList<>();
	final List<JSONObject> events = new ArrayList<>();    // downloads, installs, shares, search stats
	final Map<String, Integer> downCount = new HashMap<>();
	private final Map<String, byte[]> apkCache = new HashMap<>();
	private int seq = 1000;

	Store() throws IOException {
		data = JSON.parseObject(readData());
		for (Object o : data.getJSONArray("apps")) {
			JSONObject a = (JSONObject) o;
			apps.put(a.getString("appID"), a);
		}
		for (Object o : data.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			cats.put(c.getString("id"), c);
			for (Object t : c.getJSONArray("tags")) tagNames.put(((JSONObject) t).getString("id"), ((JSONObject) t).getString("name"));
		}
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) ((JSONObject) o).clone();
			u.put("crc", "crc" + u.getString("userid"));
			users.put(u.getString("userid"), u);
		}
		for (Object o : data.getJSONArray("follows")) {
			JSONArray f = (JSONArray) o;
			follows.add(f.getString(0) + ">" + f.getString(1));
		}
		for (Object o : data.getJSONArray("posts")) {
			JSONObject p = (JSONObject) o;
			JSONObject c = new JSONObject(true);
			c.put("id", p.getString("id"));
			c.put("hub_id", p.getString("hub_id"));
			c.put("user_id", p.getString("user_id"));
			c.put("gameid", p.getString("gameid"));
			c.put("content", p.getString("content"));
			c.put("pics", p.getIntValue("pics"));
			c.put("creat_at", p.getString("time"));
			c.put("support", p.getIntValue("support"));
			c.put("score", p.getString("score") == null ? "" : p.getString("score"));
			c.put("equipment", "Android");
			cards.add(c);
		}
		for (Object o : data.getJSONArray("replies")) {
			JSONObject r = (JSONObject) o;
			addReply(r.getString("card_id"), r.getString("user_id"), r.getString("content"), "", r.getString("time"));
		}
		for (Object o : data.getJSONArray("gifts")) {
			JSONObject g = (JSONObject) o;
			giftCodes.put(g.getString("haoid"), new ArrayList<>(g.getJSONArray("codes").toJavaList(String.class)));
		}
		for (Object o : data.getJSONArray("exchanges")) exchanges.add((JSONObject) ((JSONObject) o).clone());
		for (Object o : data.getJSONArray("welfare")) {
			JSONObject w = (JSONObject) o;
			List<JSONArray> codes = new ArrayList<>();
			if (w.containsKey("codes")) for (Object c : w.getJSONArray("codes")) codes.add((JSONArray) c);
			goodsCodes.put(w.getString("goods_id"), codes);
			goodsRemain.put(w.getString("goods_id"), w.containsKey("codes") ? codes.size() : w.getIntValue("stock"));
		}
	}

	private static String readData() throws IOException {
		InputStream in = Store.class.getResourceAsStream("data.json");
		if (in == null) {
			File f = new File("stubs/server/data.json");
			if (System.getProperty("vqs.data") != null) f = new File(System.getProperty("vqs.data"));
			in = new FileInputStream(f);
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
			return new String(bo.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- envelopes and paging

	String nextId() {
		return String.valueOf(++seq);
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("error", 0);
		return o;
	}

	static JSONObject ok(Object data) {
		JSONObject o = ok();
		o.put("data", data);
		return o;
	}

	static JSONObject err(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("error", code);
		o.put("msg", msg);
		o.put("data", new JSONArray());
		return o;
	}

	/** the given page (from 1) of a list, PAGE items a page */
	static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE;
		if (from >= all.size() || from < 0) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** a page of apps as {error:0,data:[...]}; past the end the list is empty */
	JSONObject appPage(List<JSONObject> all, Req r) {
		return ok(appsJson(page(all, r.page()), r));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---------------------------------------------------------------- users

	/** the user a request names by userid / userId / user_id / uid, or by its crc; null if none */
	JSONObject me(Req r) {
		for (String k : new String[]{"userid", "userId", "user_id", "uid"}) {
			JSONObject u = users.get(r.param(k));
			if (u != null) return u;
		}
		String crc = r.param("crc");
		if (!crc.isEmpty()) for (JSONObject u : users.values()) if (crc.equals(u.getString("crc"))) return u;
		return null;
	}

	JSONObject newUser(String imie, String models) {
		String id = nextId();
		JSONObject u = new JSONObject(true);
		u.put("userid", id);
		u.put("nickname", "玩家" + id);
		u.put("gender", "0");
		u.put("sign", "");
		u.put("honor", "");
		u.put("amount", String.valueOf(data.getJSONObject("coins").getIntValue("new_user")));
		u.put("crc", Integer.toHexString((imie + id).hashCode()) + id);
		u.put("imie", imie);
		u.put("models", models);
		u.put("chances", data.getJSONObject("coins").getIntValue("chances"));
		users.put(id, u);
		for (Object o : data.getJSONArray("messages")) {
			JSONObject m = (JSONObject) ((JSONObject) o).clone();
			m.put("to", id);
			m.put("id", nextId());
			m.put("time", now());
			m.put("read", false);
			messages.add(m);
		}
		return u;
	}

	int coins(JSONObject u) {
		return Integer.parseInt(u.getString("amount"));
	}

	void addCoins(JSONObject u, int n, String why) {
		u.put("amount", String.valueOf(coins(u) + n));
		JSONObject l = new JSONObject(true);
		l.put("userid", u.getString("userid"));
		l.put("amount", n);
		l.put("why", why);
		l.put("date", today());
		coinLog.add(l);
	}

	String avatar(JSONObject u, Req r) {
		String a = u.getString("avatar");
		return a != null && !a.isEmpty() ? a : r.base() + "/icon/avatar" + u.getString("userid") + ".png";
	}

	int collectedApps(String uid) {
		int n = 0;
		for (String k : appCollect) if (k.startsWith(uid + ":")) n++;
		return n;
	}

	int countFollows(String uid, boolean fans) {
		int n = 0;
		for (String f : follows) if (fans ? f.endsWith(">" + uid) : f.startsWith(uid + ">")) n++;
		return n;
	}

	/** a user as UserInfo / UserGuan read it; viewer decides is_attention, self adds the login fields */
	JSONObject userJson(JSONObject u, String viewer, boolean self, Req r) {
		String id = u.getString("userid");
		JSONObject o = new JSONObject(true);
		o.put("userid", id);
		o.put("nickname", u.getString("nickname"));
		o.put("avatar", avatar(u, r));
		o.put("gender", "1".equals(u.getString("gender")) ? "boy" : "girl");
		o.put("sign", u.getString("sign"));
		o.put("honor", u.getString("honor"));
		o.put("amount", u.getString("amount"));
		o.put("point", String.valueOf(coinsToday(id)));
		o.put("backpic", r.base() + "/icon/back" + id + ".png");
		int posts = 0;
		for (JSONObject c : cards) if (id.equals(c.getString("user_id")) && !isAppHub(c.getString("hub_id"))) posts++;
		o.put("card_num", String.valueOf(posts));
		o.put("fansCount", String.valueOf(countFollows(id, true)));
		o.put("attentionCount", String.valueOf(countFollows(id, false)));
		o.put("is_attention", viewer != null && follows.contains(viewer + ">" + id) ? "1" : "0");
		o.put("collectionGames", String.valueOf(collectedApps(id)));
		o.put("CollectionGames", String.valueOf(collectedApps(id)));
		o.put("phone", u.getString("phone") == null ? "" : u.getString("phone"));
		if (self) {
			o.put("crc", u.getString("crc"));
			o.put("bind_token", u.containsKey("bind") ? "1" : "0");
			o.put("system_lock_jianchi", "");
		}
		return o;
	}

	int coinsToday(String uid) {
		int n = 0;
		for (JSONObject l : coinLog) if (uid.equals(l.getString("userid")) && today().equals(l.getString("date")) && l.getIntValue("amount") > 0) n += l.getIntValue("amount");
		return n;
	}

	// ---------------------------------------------------------------- apps

	JSONObject app(String id) {
		return id == null ? null : apps.get(id);
	}

	/** the app whose file /apk/<id>.apk is: an app by its id, or this app by its package name (its new version) */
	JSONObject apkApp(String id) {
		JSONObject self = data.getJSONObject("self");
		return id.equals(self.getString("packName")) ? self : app(id);
	}

	List<JSONObject> appsWhere(String flag) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : apps.values()) if (flag == null || a.getJSONArray("flags").contains(flag)) l.add(a);
		return l;
	}

	static boolean isH5(JSONObject a) {
		return "1".equals(a.getString("h5"));
	}

	static boolean isAppHub(String hub) {
		return APP_HUB.equals(hub) || H5_HUB.equals(hub);
	}

	static String size(JSONObject a) {
		return String.format("%.1fM", a.getIntValue("size") / 1048576.0);
	}

	int downs(JSONObject a) {
		Integer extra = downCount.get(a.getString("appID"));
		return a.getIntValue("downs") + (extra == null ? 0 : extra);
	}

	String shots(JSONObject a, Req r) {
		String id = a.getString("appID");
		return r.base() + "/icon/shot" + id + "_1.png," + r.base() + "/icon/shot" + id + "_2.png," + r.base() + "/icon/shot" + id + "_3.png";
	}

	List<JSONObject> appComments(String appID) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : cards) if (isAppHub(c.getString("hub_id")) && appID.equals(c.getString("gameid")) && !c.getBooleanValue("deleted")) l.add(0, c);
		return l;
	}

	String commentScore(String appID, JSONObject a) {
		double sum = 0;
		int n = 0;
		for (JSONObject c : appComments(appID)) {
			try {
				sum += Double.parseDouble(c.getString("score"));
				n++;
			} catch (Exception e) {
				// no score given
			}
		}
		return n == 0 ? a.getString("score") : String.format("%.1f", sum / n * 2);
	}

	/** an app as the lists read it (VqsAppInfo / position_data keys) */
	JSONObject appJson(JSONObject a, Req r) {
		String id = a.getString("appID");
		String b = r.base();
		boolean h5 = isH5(a);
		JSONObject o = new JSONObject(true);
		o.put("appID", id);
		o.put("id", id);
		o.put("title", a.getString("title"));
		o.put("name", a.getString("title"));
		o.put("icon", b + "/icon/app" + id + ".png");
		o.put("thumb", b + "/icon/app" + id + ".png");
		o.put("img", shots(a, r));
		o.put("briefContent", a.getString("brief"));
		o.put("intro", a.getString("intro"));
		o.put("third_title", a.getString("brief"));
		o.put("apkid", h5 ? "H5" : "");
		o.put("modelid", "1");
		o.put("packName", a.getString("packName"));
		o.put("version", a.getString("version"));
		o.put("gameversion", a.getString("version"));
		o.put("updatetime", a.getString("date"));
		o.put("inputtime", a.getString("date"));
		String apk = b + "/apk/" + id + ".apk";
		o.put("downUrl", apk);
		o.put("downUrl_arr", "[\"" + apk + "\"]");
		o.put("url", h5 ? b + "/h5/play/" + id : "");
		o.put("murl", b + "/web/app/" + id);
		o.put("downSize", String.valueOf(downs(a)));
		o.put("fileSize", size(a));
		o.put("showFileSize", size(a));
		o.put("md5Wan", md5(apk(id)));
		o.put("pojie", a.getJSONArray("flags").contains("pojie") ? "1" : "0");
		o.put("changshang_name", a.getString("corp"));
		JSONObject cat = cats.get(a.getString("cat"));
		o.put("contentTag", cat == null ? "" : cat.getString("title"));
		o.put("catid", a.getString("cat"));
		o.put("commentScore", commentScore(id, a));
		o.put("commentTotal", String.valueOf(appComments(id).size()));
		o.put("gift", giftsOf(id).isEmpty() ? "0" : "1");
		o.put("kaifu", kaifuOf(id));
		o.put("is_down", "0");
		o.put("islink", "0");
		o.put("downloads", downs(a));
		o.put("rise", a.getIntValue("rise"));
		JSONArray tags = new JSONArray();
		for (Object t : a.getJSONArray("tags")) {
			JSONObject tag = new JSONObject(true);
			tag.put("id", t);
			tag.put("name", tagNames.get(t));
			tags.add(tag);
		}
		o.put("foot_tag", tags);
		return o;
	}

	JSONArray appsJson(List<JSONObject> l, Req r) {
		JSONArray arr = new JSONArray();
		for (JSONObject a : l) arr.add(appJson(a, r));
		return arr;
	}

	JSONArray appsJson(JSONArray ids, Req r) {
		List<JSONObject> l = new ArrayList<>();
		for (Object id : ids) if (apps.containsKey(String.valueOf(id))) l.add(apps.get(String.valueOf(id)));
		return appsJson(l, r);
	}

	List<JSONObject> giftsOf(String appID) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : data.getJSONArray("gifts")) if (appID.equals(((JSONObject) o).getString("appID"))) l.add((JSONObject) o);
		return l;
	}

	String kaifuOf(String appID) {
		for (Object o : data.getJSONArray("openservice")) {
			JSONObject k = (JSONObject) o;
			if (appID.equals(k.getString("appID"))) return k.getString("time") + " " + k.getString("server");
		}
		return "";
	}

	// ---------------------------------------------------------------- posts and replies

	JSONObject card(String id) {
		for (JSONObject c : cards) if (c.getString("id").equals(id) && !c.getBooleanValue("deleted")) return c;
		return null;
	}

	JSONObject addReply(String cardId, String userId, String content, String pics, String time) {
		int floor = 1;
		for (JSONObject x : replies) if (cardId.equals(x.getString("card_id"))) floor++;
		JSONObject r = new JSONObject(true);
		r.put("id", nextId());
		r.put("card_id", cardId);
		r.put("user_id", userId);
		r.put("content", content);
		r.put("pic_url", pics);
		r.put("creat_at", time);
		r.put("support", 0);
		r.put("floor", floor);
		r.put("comment_list", new JSONArray());
		replies.add(r);
		return r;
	}

	List<JSONObject> repliesOf(String cardId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : replies) if (cardId.equals(x.getString("card_id"))) l.add(x);
		return l;
	}

	String nick(String uid) {
		JSONObject u = users.get(uid);
		return u == null ? "" : u.getString("nickname");
	}

	String pics(JSONObject c, Req r) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= c.getIntValue("pics"); i++) sb.append(sb.length() == 0 ? "" : ",").append(r.base()).append("/icon/post").append(c.getString("id")).append("_").append(i).append(".png");
		String up = c.getString("pic");
		if (up != null && !up.isEmpty()) sb.append(sb.length() == 0 ? "" : ",").append(up);
		return sb.toString();
	}

	/** one sub-comment as the comment lists read it (user_id, user_name, content, com_user_id, com_user_name, id, comment_id) */
	JSONObject commentJson(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.getString("id"));
		o.put("user_id", c.getString("user_id"));
		o.put("user_name", nick(c.getString("user_id")));
		o.put("content", c.getString("content"));
		String to = c.getString("com_user_id");
		o.put("com_user_id", to == null ? "" : to);
		o.put("com_user_name", to == null ? "" : nick(to));
		o.put("comment_id", c.getString("comment_id") == null ? "" : c.getString("comment_id"));
		return o;
	}

	/** one sub-comment as a CommentBean (commentId, commentContent, isHaveCommentId, replyUser, replyToUser) */
	JSONObject commentBean(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.put("commentId", c.getString("id"));
		o.put("commentContent", c.getString("content"));
		o.put("isHaveCommentId", c.getString("comment_id") == null ? "" : c.getString("comment_id"));
		JSONObject by = new JSONObject(true);
		by.put("userid", c.getString("user_id"));
		by.put("nickname", nick(c.getString("user_id")));
		o.put("replyUser", by);
		String to = c.getString("com_user_id");
		if (to != null && !to.isEmpty()) {
			JSONObject t = new JSONObject(true);
			t.put("userid", to);
			t.put("nickname", nick(to));
			o.put("replyToUser", t);
		}
		return o;
	}

	/** a card (post or app comment) with the keys PostInfo and the post parsers read */
	JSONObject cardJson(JSONObject c, String viewer, Req r) {
		String id = c.getString("id");
		JSONObject u = users.get(c.getString("user_id"));
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("user_id", c.getString("user_id"));
		o.put("user_nickname", u == null ? "" : u.getString("nickname"));
		o.put("user_avatar", u == null ? "" : avatar(u, r));
		o.put("user_honor", u == null ? "" : u.getString("honor"));
		String hub = c.getString("hub_id");
		o.put("hub_id", hub);
		o.put("hub_name", hubName(hub));
		JSONObject g = apps.get(c.getString("gameid"));
		o.put("gameid", g == null ? "" : g.getString("appID"));
		o.put("game_title", g == null ? "" : g.getString("title"));
		o.put("game_icon", g == null ? "" : r.base() + "/icon/app" + g.getString("appID") + ".png");
		o.put("game_briefContent", g == null ? "" : g.getString("brief"));
		o.put("content", c.getString("content"));
		o.put("content_url", "");
		String pics = pics(c, r);
		o.put("pic", pics);
		List<String> urls = new ArrayList<>();
		JSONArray images = new JSONArray();
		for (String p : pics.split(",")) {
			if (p.isEmpty()) continue;
			urls.add(p);
			JSONObject im = new JSONObject();
			im.put("url", p);
			images.add(im);
		}
		o.put("imageUrls", urls);
		o.put("images", images);
		o.put("creat_at", c.getString("creat_at"));
		o.put("equipment", c.getString("equipment"));
		o.put("from", "1");
		o.put("score", c.getString("score"));
		o.put("support", String.valueOf(c.getIntValue("support")));
		List<JSONObject> rs = repliesOf(id);
		o.put("replyCount", String.valueOf(rs.size()));
		o.put("murl", r.base() + "/web/post/" + id);
		o.put("toptype", "");
		o.put("vedioUrl", "");
		o.put("video_height", "");
		o.put("video_weight", "");
		o.put("is_praise", viewer != null && praised.contains(viewer + ":" + id) ? "1" : "0");
		JSONArray raw = new JSONArray(), beans = new JSONArray();
		for (JSONObject x : rs) {
			raw.add(commentJson(x));
			beans.add(commentBean(x));
			for (Object s : x.getJSONArray("comment_list")) {
				raw.add(commentJson((JSONObject) s));
				beans.add(commentBean((JSONObject) s));
			}
		}
		o.put("comment", raw);
		o.put("comments", beans);
		return o;
	}

	String hubName(String hub) {
		if (APP_HUB.equals(hub) || H5_HUB.equals(hub)) return "游戏评论";
		for (Object o : data.getJSONArray("zones")) if (hub.equals(((JSONObject) o).getString("id"))) return ((JSONObject) o).getString("hub_name");
		return "";
	}

	// ---------------------------------------------------------------- files

	/** the bytes served as an app's APK: a zip signature and filler, as long as the data's size */
	byte[] apk(String id) {
		byte[] b = apkCache.get(id);
		if (b == null) {
			JSONObject a = apkApp(id);
			int n = a == null ? 0 : a.getIntValue("size");
			b = new byte[n];
			for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + id.hashCode());
			byte[] sig = {0x50, 0x4b, 0x03, 0x04};
			System.arraycopy(sig, 0, b, 0, Math.min(4, n));
			apkCache.put(id, b);
		}
		return b;
	}

	static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	void event(String kind, Req r) {
		JSONObject e = new JSONObject(new HashMap<String, Object>(r.params));
		e.put("kind", kind);
		e.put("time", now());
		events.add(e);
	}
}
