// Part of the backend stand-in: gifts and their codes, welfare (prizes for coins), the scratch card,
// the coins page, daily tasks and invitations. Coins, codes and draws are kept per user.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class GiftApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.GAME_GIFTS: every gift, paged
		m.put("/api/gift/list", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.data.getJSONArray("gifts")) all.add(giftJson((JSONObject) o, s.me(r), s, r));
				return Store.ok(new JSONArray(new ArrayList<Object>(Store.page(all, r.page()))));
			}
		});
		// Constant.GIF_GAME_CONTENT: one gift (data[0]) and its game (game[0])
		m.put("/api/gift/detail", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject g = gift(s, r.param("id"));
				if (g == null) return Store.err(1, "礼包不存在");
				JSONArray d = new JSONArray();
				d.add(giftJson(g, s.me(r), s, r));
				JSONArray game = new JSONArray();
				JSONObject a = s.app(g.getString("appID"));
				if (a != null) game.add(s.appJson(a, r));
				JSONObject o = Store.ok(d);
				o.put("game", game);
				return o;
			}
		});
		// Constant.GET_GAMEGIFTCODE: takes one code of a gift for the user, paying its coins
		m.put("/api/gift/code", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				JSONObject g = gift(s, r.param("haoid"));
				if (g == null) return Store.err(1, "礼包不存在");
				String mine = codeOf(s, g.getString("haoid"), u.getString("userid"));
				if (mine != null) {
					JSONObject o = Store.err(5, "您已领取过该礼包");
					o.put("data", codeJson(mine));
					return o;
				}
				List<String> left = s.giftCodes.get(g.getString("haoid"));
				if (left.isEmpty()) return Store.err(3, "礼包已领完");
				int price = g.getIntValue("amount");
				if (s.coins(u) < price) return Store.err(2, "金币不足");
				String code = left.remove(0);
				if (price > 0) s.addCoins(u, -price, "领取礼包");
				JSONObject t = new JSONObject(true);
				t.put("userid", u.getString("userid"));
				t.put("haoid", g.getString("haoid"));
				t.put("code", code);
				t.put("time", Store.now());
				s.giftTaken.add(t);
				return Store.ok(codeJson(code));
			}
		});
		// Constant.GET_GIFT_INFO: the gifts (is_gift 1) and welfare codes (is_gift 0) the user took, newest first
		m.put("/api/gift/mine", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				String uid = u.getString("userid");
				List<JSONObject> all = new ArrayList<>();
				for (JSONObject t : s.giftTaken) {
					if (!uid.equals(t.getString("userid"))) continue;
					JSONObject g = gift(s, t.getString("haoid"));
					JSONObject j = new JSONObject(true);
					j.put("id", g.getString("haoid"));
					j.put("pic", r.base() + "/icon/app" + g.getString("appID") + ".png");
					j.put("name", g.getString("haoname"));
					j.put("content", g.getString("content"));
					j.put("content_name", t.getString("code"));
					j.put("is_end", g.getString("endtime").compareTo(Store.today()) < 0 ? "1" : "0");
					j.put("is_gift", "1");
					all.add(0, j);
				}
				for (JSONObject x : s.exchanges) {
					if (!uid.equals(x.getString("userid"))) continue;
					JSONObject w = goods(s, x.getString("goods_id"));
					JSONObject j = new JSONObject(true);
					j.put("id", w.getString("goods_id"));
					j.put("pic", r.base() + "/icon/goods" + w.getString("goods_id") + ".png");
					j.put("name", w.getString("goods_name"));
					j.put("content", w.getString("goods_introduce"));
					j.put("content_name", x.getString("code") == null ? "等待客服联系" : x.getString("code"));
					j.put("is_end", w.getString("end_time").compareTo(Store.today()) < 0 ? "1" : "0");
					j.put("is_gift", "0");
					all.add(0, j);
				}
				return Store.ok(new JSONArray(new ArrayList<Object>(Store.page(all, r.page()))));
			}
		});
		// Constant.WELFARE: prizes to exchange for coins, under data.fuli
		m.put("/api/welfare/list", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.data.getJSONArray("welfare")) all.add(goodsJson((JSONObject) o, s, r));
				JSONObject d = new JSONObject(true);
				d.put("fuli", new JSONArray(new ArrayList<Object>(Store.page(all, r.page()))));
				return Store.ok(d);
			}
		});
		// Constant.GIFT_CONTENT: one prize (data[0])
		m.put("/api/welfare/detail", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject w = goods(s, r.param("id"));
				if (w == null) return Store.err(1, "奖品不存在");
				JSONArray d = new JSONArray();
				d.add(goodsJson(w, s, r));
				return Store.ok(d);
			}
		});
		// Constant.GIFT_CONVERTFULIS: exchange a code prize; answers the code and password
		m.put("/api/welfare/converts", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				JSONObject w = goods(s, r.param("goods_id"));
				JSONObject refuse = check(s, u, w);
				if (refuse != null) return refuse;
				if ("1".equals(w.getString("type"))) return Store.err(1, "该奖品需要填写联系方式");
				JSONArray code = s.goodsCodes.get(w.getString("goods_id")).remove(0);
				JSONObject x = exchange(s, u, w, code.getString(0));
				JSONObject d = new JSONObject(true);
				d.put("type", w.getString("type"));
				d.put("content_name", code.getString(0));
				d.put("content_password", code.getString(1));
				d.put("goods_name", w.getString("goods_name"));
				d.put("goods_log_id", x.getString("id"));
				JSONObject o = Store.ok(d);
				o.put("amount", w.getString("amount"));
				return o;
			}
		});
		// Constant.GIFT_CONVERTFULI: exchange a physical prize, keeping the contact (phone, weixin, qq)
		m.put("/api/welfare/convert", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				JSONObject w = goods(s, r.param("goods_id"));
				JSONObject refuse = check(s, u, w);
				if (refuse != null) return refuse;
				if (r.param("phone").isEmpty()) return Store.err(1, "请填写手机号");
				JSONObject x = exchange(s, u, w, null);
				x.put("phone", r.param("phone"));
				x.put("weixin", r.param("weixin"));
				x.put("qq", r.param("qq"));
				return Store.ok("");
			}
		});
		// Constant.PRIZE_CONTENT: the scratch card: recent wins, the user's chances and the prize under the card
		m.put("/api/prize/content", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				JSONArray log = new JSONArray();
				for (int i = s.draws.size() - 1; i >= 0 && log.size() < 10; i--) log.add(drawJson(s.draws.get(i), s));
				JSONObject p = nextPrize(s, u);
				JSONObject prize = new JSONObject(true);
				prize.put("a", p.getString("id"));
				prize.put("b", Base64.getEncoder().encodeToString(p.getString("name").getBytes(StandardCharsets.UTF_8)));
				JSONObject o = Store.ok();
				o.put("prize_log", log);
				o.put("num", u.getIntValue("chances"));
				o.put("status", u.getIntValue("chances") > 0 ? "1" : "0");
				o.put("prize", prize);
				return o;
			}
		});
		// Constant.GET_PRIZE_FINISH: a scratch: spends a chance, records the draw (a = prize id), answers the draw id
		m.put("/api/prize/finish", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				if (u.getIntValue("chances") < 1) return Store.err(2, "没有抽奖机会了");
				JSONObject p = nextPrize(s, u);
				u.put("chances", u.getIntValue("chances") - 1);
				JSONObject d = new JSONObject(true);
				d.put("id", s.nextId());
				d.put("userid", u.getString("userid"));
				d.put("prize", p.getString("id"));
				d.put("time", Store.now());
				s.draws.add(d);
				if (p.getIntValue("coins") > 0) s.addCoins(u, p.getIntValue("coins"), "刮刮卡");
				JSONObject o = Store.ok("");
				o.put("a", d.getString("id"));
				return o;
			}
		});
		// Constant.PRIZE_INFO: the contact for a draw (a = draw id)
		m.put("/api/prize/info", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				for (JSONObject d : s.draws) {
					if (d.getString("id").equals(r.param("a")) && u != null && u.getString("userid").equals(d.getString("userid"))) {
						if (r.param("phone").isEmpty() || r.param("qq").isEmpty()) return Store.err(1, "请填写手机和QQ");
						d.put("phone", r.param("phone"));
						d.put("qq", r.param("qq"));
						return Store.ok("");
					}
				}
				return Store.err(1, "没有这次抽奖");
			}
		});
		// Constant.PRIZE_LIST_URL: the prizes the user won
		m.put("/api/prize/mine", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				JSONArray l = new JSONArray();
				for (int i = s.draws.size() - 1; i >= 0; i--) if (u.getString("userid").equals(s.draws.get(i).getString("userid"))) l.add(drawJson(s.draws.get(i), s));
				return Store.ok(l);
			}
		});
		// Constant.GET_MONEY: the coins page: ad apps (top), recent exchanges (goods), coins per task (nums)
		m.put("/api/coin/money", new BackendServer.Api() {
			public Object call(Req r) {
				List<JSONObject> top = new ArrayList<>();
				for (JSONObject a : s.apps.values()) if (!Store.isH5(a) && top.size() < 4) top.add(a);
				JSONArray goods = new JSONArray();
				for (int i = s.exchanges.size() - 1; i >= 0; i--) {
					JSONObject x = s.exchanges.get(i);
					JSONObject u = s.users.get(x.getString("userid"));
					JSONObject g = new JSONObject(true);
					g.put("nickname", u == null ? "" : u.getString("nickname"));
					g.put("avatar", u == null ? "" : s.avatar(u, r));
					g.put("goods_name", goods(s, x.getString("goods_id")).getString("goods_name"));
					g.put("get_time", x.getString("time"));
					goods.add(g);
				}
				JSONObject c = s.data.getJSONObject("coins");
				JSONArray nums = new JSONArray();
				nums.add(String.valueOf(c.getIntValue("invite")));
				nums.add(String.valueOf(c.getIntValue("download")));
				nums.add(String.valueOf(c.getIntValue("share")));
				nums.add(String.valueOf(c.getIntValue("everyday")));
				JSONObject o = Store.ok();
				o.put("top", s.appsJson(top, r));
				o.put("goods", goods);
				o.put("nums", nums);
				return o;
			}
		});
		// Constant.EVERYDAY_TASK_URL: today's tasks: apps the user has not installed through the app yet
		m.put("/api/coin/everyday", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : s.apps.values()) {
					if (Store.isH5(a)) continue;
					boolean done = false;
					for (JSONObject e : s.events) if ("installed".equals(e.getString("kind")) && u.getString("userid").equals(e.getString("userid")) && a.getString("packName").equals(e.getString("package"))) done = true;
					if (!done) l.add(a);
				}
				return s.appPage(l, r);
			}
		});
		// Constant.INVATATION_FRIENDS_URL: games to invite friends to (H5 games)
		m.put("/api/coin/invitation", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.data.getJSONArray("invitations")) {
					JSONObject inv = (JSONObject) o;
					JSONObject a = s.app(inv.getString("appID"));
					if (a == null) continue;
					JSONObject j = HomeApi.h5Json(a, r);
					j.put("title", inv.getString("title"));
					j.put("briefContent", inv.getString("reward"));
					all.add(j);
				}
				return Store.ok(new JSONArray(new ArrayList<Object>(Store.page(all, r.page()))));
			}
		});
	}

	static JSONObject gift(Store s, String id) {
		for (Object o : s.data.getJSONArray("gifts")) if (((JSONObject) o).getString("haoid").equals(id)) return (JSONObject) o;
		return null;
	}

	static String codeOf(Store s, String haoid, String uid) {
		for (JSONObject t : s.giftTaken) if (haoid.equals(t.getString("haoid")) && uid.equals(t.getString("userid"))) return t.getString("code");
		return null;
	}

	static JSONObject codeJson(String code) {
		JSONObject d = new JSONObject(true);
		d.put("code", code);
		return d;
	}

	/** a gift with the keys GameGiftEntity and LiBao read; get "0" and exchangeCode once the user took it */
	static JSONObject giftJson(JSONObject g, JSONObject u, Store s, Req r) {
		String mine = u == null ? null : codeOf(s, g.getString("haoid"), u.getString("userid"));
		String icon = r.base() + "/icon/app" + g.getString("appID") + ".png";
		JSONObject j = new JSONObject(true);
		j.put("haoid", g.getString("haoid"));
		j.put("haoname", g.getString("haoname"));
		j.put("gameid", g.getString("appID"));
		j.put("game_icon", icon);
		j.put("hao_pic", icon);
		j.put("content", g.getString("content"));
		j.put("instruction", g.getString("instruction"));
		j.put("endtime", g.getString("endtime"));
		j.put("amount", g.getString("amount"));
		j.put("remain", String.valueOf(s.giftCodes.get(g.getString("haoid")).size()));
		j.put("total", String.valueOf(g.getJSONArray("codes").size()));
		j.put("get", mine == null ? "1" : "0");
		j.put("remark", g.getString("instruction"));
		j.put("murl", r.base() + "/web/gift/" + g.getString("haoid"));
		j.put("exchangeCode", mine == null ? "" : mine);
		j.put("isGift", mine == null ? "0" : "1");
		return j;
	}

	static JSONObject goods(Store s, String id) {
		for (Object o : s.data.getJSONArray("welfare")) if (((JSONObject) o).getString("goods_id").equals(id)) return (JSONObject) o;
		return null;
	}

	static JSONObject goodsJson(JSONObject w, Store s, Req r) {
		String id = w.getString("goods_id");
		JSONObject j = new JSONObject(true);
		j.put("goods_id", id);
		j.put("goods_name", w.getString("goods_name"));
		j.put("goods_picture", r.base() + "/icon/goods" + id + ".png");
		j.put("goods_introduce", w.getString("goods_introduce"));
		j.put("goods_content", w.getString("goods_content"));
		j.put("amount", w.getString("amount"));
		j.put("remain", String.valueOf(s.goodsRemain.get(id)));
		j.put("type", w.getString("type"));
		j.put("end_time", w.getString("end_time"));
		j.put("murl", r.base() + "/web/goods/" + id);
		j.put("goods_show", r.base() + "/icon/goods" + id + "_1.png," + r.base() + "/icon/goods" + id + "_2.png");
		JSONArray img = new JSONArray();
		img.add(r.base() + "/icon/goods" + id + "_1.png");
		j.put("img", img);
		return j;
	}

	/** why an exchange is refused, or null */
	static JSONObject check(Store s, JSONObject u, JSONObject w) {
		if (u == null) return Store.err(1, "请先登录");
		if (w == null) return Store.err(1, "奖品不存在");
		if (s.goodsRemain.get(w.getString("goods_id")) < 1) return Store.err(2, "奖品已兑完");
		if (s.coins(u) < w.getIntValue("amount")) return Store.err(4, "金币不足");
		return null;
	}

	static JSONObject exchange(Store s, JSONObject u, JSONObject w, String code) {
		String id = w.getString("goods_id");
		s.goodsRemain.put(id, s.goodsRemain.get(id) - 1);
		s.addCoins(u, -w.getIntValue("amount"), "兑换" + w.getString("goods_name"));
		JSONObject x = new JSONObject(true);
		x.put("id", s.nextId());
		x.put("userid", u.getString("userid"));
		x.put("goods_id", id);
		x.put("code", code);
		x.put("time", Store.now());
		s.exchanges.add(x);
		return x;
	}

	/** the prize under the user's next card: the prizes in turn, by how many draws the user made */
	static JSONObject nextPrize(Store s, JSONObject u) {
		int n = 0;
		for (JSONObject d : s.draws) if (u.getString("userid").equals(d.getString("userid"))) n++;
		JSONArray ps = s.data.getJSONArray("prizes");
		return ps.getJSONObject(n % ps.size());
	}

	static JSONObject drawJson(JSONObject d, Store s) {
		JSONObject j = new JSONObject(true);
		j.put("id", d.getString("id"));
		j.put("user_nickname", s.nick(d.getString("userid")));
		for (Object o : s.data.getJSONArray("prizes")) if (((JSONObject) o).getString("id").equals(d.getString("prize"))) j.put("prize_name", ((JSONObject) o).getString("name"));
		j.put("time", d.getString("time"));
		return j;
	}
}
