// Part of the backend stand-in: APK files (with Range), placeholder images, web pages, download and install
// reports, the update and crack check, and the feeds the WDJmanager and APISDK stand-ins read.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class FileApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// /apk/<appID>.apk (or this app's package name, its new version): the app's bytes; "Range: bytes=a-b" answers 206 with that part
		m.put("/apk/", new BackendServer.Api() {
			public Object call(Req r) {
				String id = r.path.substring(5).replace(".apk", "");
				JSONObject a = s.apkApp(id);
				if (a == null || Store.isH5(a)) return new BackendServer.Bin(404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
				byte[] all = s.apk(id);
				String range = r.header("Range");
				long from = 0, to = all.length - 1;
				if (range != null && range.startsWith("bytes=")) {
					String[] ft = range.substring(6).split("-", -1);
					try {
						if (ft[0].isEmpty()) {
							from = Math.max(0, all.length - Long.parseLong(ft[1]));
						} else {
							from = Long.parseLong(ft[0]);
							if (ft.length > 1 && !ft[1].isEmpty()) to = Math.min(to, Long.parseLong(ft[1]));
						}
					} catch (NumberFormatException e) {
						from = 0;
					}
					if (from >= all.length || from > to) {
						BackendServer.Bin b = new BackendServer.Bin(416, "text/plain", new byte[0]);
						b.headers.put("Content-Range", "bytes */" + all.length);
						return b;
					}
				}
				if (from == 0) {
					Integer n = s.downCount.get(id);
					s.downCount.put(id, n == null ? 1 : n + 1);
				}
				boolean part = range != null && range.startsWith("bytes=");
				BackendServer.Bin b = new BackendServer.Bin(part ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(all, (int) from, (int) to + 1));
				b.headers.put("Accept-Ranges", "bytes");
				b.headers.put("Content-Disposition", "attachment; filename=\"" + id + ".apk\"");
				if (part) b.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
				return b;
			}
		});
		// /icon/<any name>: a small PNG in a colour taken from the name
		m.put("/icon/", new BackendServer.Api() {
			public Object call(Req r) throws IOException {
				BackendServer.Bin b = new BackendServer.Bin(200, "image/png", png(r.path.hashCode()));
				b.headers.put("Cache-Control", "max-age=86400");
				return b;
			}
		});
		// /h5/play/<appID>[/pid/<uid>/key/<key>]: an H5 game's page
		m.put("/h5/", new BackendServer.Api() {
			public Object call(Req r) {
				String[] parts = r.path.split("/");
				JSONObject a = parts.length > 3 ? s.app(parts[3]) : null;
				if (a == null) return new BackendServer.Bin(404, "text/html; charset=utf-8", "<html><body>游戏不存在</body></html>".getBytes(StandardCharsets.UTF_8));
				return page(a.getString("title"), "<p>" + esc(a.getString("intro")) + "</p><canvas id=\"game\" width=\"320\" height=\"480\"></canvas>");
			}
		});
		// /web/<kind>/<id>: share and article pages (app, article, gift, goods, post, huodong, yule)
		m.put("/web/", new BackendServer.Api() {
			public Object call(Req r) {
				String[] parts = r.path.split("/");
				String kind = parts.length > 2 ? parts[2] : "", id = parts.length > 3 ? parts[3] : "";
				if ("app".equals(kind) && s.app(id) != null) {
					JSONObject a = s.app(id);
					return page(a.getString("title"), "<p>" + esc(a.getString("intro")) + "</p><a href=\"" + r.base() + "/apk/" + id + ".apk\">下载</a>");
				}
				if ("article".equals(kind) && DetailApi.article(s, id) != null) {
					JSONObject art = DetailApi.article(s, id);
					StringBuilder imgs = new StringBuilder();
					for (int i = 1; i <= art.getIntValue("pics"); i++) imgs.append("<img src=\"").append(r.base()).append("/icon/news").append(id).append("_").append(i).append(".png\"/>");
					return page(art.getString("title"), art.getString("content") + imgs);
				}
				if ("gift".equals(kind) && GiftApi.gift(s, id) != null) return page(GiftApi.gift(s, id).getString("haoname"), "<p>" + esc(GiftApi.gift(s, id).getString("content")) + "</p>");
				if ("goods".equals(kind) && GiftApi.goods(s, id) != null) return page(GiftApi.goods(s, id).getString("goods_name"), "<p>" + esc(GiftApi.goods(s, id).getString("goods_content")) + "</p>");
				if ("post".equals(kind) && s.card(id) != null) return page("帖子", "<p>" + esc(s.card(id).getString("content")) + "</p>");
				if ("huodong".equals(kind)) for (Object o : s.data.getJSONArray("huodong")) if (((JSONObject) o).getString("id").equals(id)) return page("活动", "<p>" + esc(((JSONObject) o).getString("content")) + "</p>");
				if ("yule".equals(kind)) {
					StringBuilder sb = new StringBuilder("<ul>");
					for (JSONObject a : s.apps.values()) if (Store.isH5(a)) sb.append("<li><a href=\"").append(r.base()).append("/h5/play/").append(a.getString("appID")).append("\">").append(esc(a.getString("title"))).append("</a></li>");
					return page("娱乐", sb.append("</ul>").toString());
				}
				return new BackendServer.Bin(404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
			}
		});
		// Constant.SHARE_VQS_INFO + uid + "&crc=": the invitation page of a user (to a game, with gameid)
		m.put("/api/coin/share", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.users.get(r.param("uid"));
				if (u == null) return page("邀请好友", "<p>请先登录</p>");
				JSONObject g = s.app(r.param("gameid"));
				return page("邀请好友", "<p>" + esc(u.getString("nickname")) + " 邀请你一起玩" + (g == null ? "" : "《" + esc(g.getString("title")) + "》") + "，邀请码：" + u.getString("userid") + "</p><p>每邀请一位好友得" + s.data.getJSONObject("coins").getIntValue("invite") + "金币</p>");
			}
		});
		// Constant.US_CHANNEL_URL: plain "1" when the download manager recommends from this server
		m.put("/api/down/channel", new BackendServer.Api() {
			public Object call(Req r) {
				return s.data.getJSONObject("platform").getString("down_channel");
			}
		});
		// Constant.INSTALL_STATISTICAL: an install through the app (package, userid)
		m.put("/api/down/installed", new BackendServer.Api() {
			public Object call(Req r) {
				s.event("installed", r);
				return Store.ok("");
			}
		});
		// Constant.DOWN_STATISTIC_URL: a download started from a list (appid, title, type, source)
		m.put("/api/down/statistic", new BackendServer.Api() {
			public Object call(Req r) {
				s.event("statistic", r);
				return Store.ok("");
			}
		});
		// Constant.PRIZE_START_DOWN: the user started downloading an app of the scratch card's ad grid
		m.put("/api/down/prizestart", new BackendServer.Api() {
			public Object call(Req r) {
				if (s.me(r) == null) return Store.err(1, "请先登录");
				if (r.param("package").isEmpty()) return Store.err(1, "缺少包名");
				s.event("prizestart", r);
				JSONObject o = Store.ok("");
				o.put("msg", "下载安装后获得抽奖机会");
				return o;
			}
		});
		// Constant.PRIZE_FINISH_DOWN: that app is installed: one more scratch chance, once per started package
		m.put("/api/down/prizefinish", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				JSONObject started = null;
				for (JSONObject e : s.events) {
					if (!u.getString("userid").equals(e.getString("userid")) || !r.param("package").equals(e.getString("package"))) continue;
					if ("prizestart".equals(e.getString("kind"))) started = e;
					if ("prizefinish".equals(e.getString("kind"))) started = null;
				}
				if (started == null) return Store.err(1, "没有进行中的下载任务");
				s.event("prizefinish", r);
				int n = s.data.getJSONObject("coins").getIntValue("prize_down");
				u.put("chances", u.getIntValue("chances") + n);
				JSONObject o = Store.ok("");
				o.put("msg", "抽奖机会+" + n);
				return o;
			}
		});
		// Constant.APP_UPDATA_CRACK: of the installed packages (packnames, comma separated), the newest
		// versions (update, newVersion set) and the ones with a cracked version (crack)
		m.put("/api/app/updatecrack", new BackendServer.Api() {
			public Object call(Req r) {
				List<String> pk = Arrays.asList(r.param("packnames").split(","));
				JSONArray up = new JSONArray(), crack = new JSONArray();
				for (JSONObject a : s.apps.values()) {
					if (Store.isH5(a) || !pk.contains(a.getString("packName"))) continue;
					JSONObject j = s.appJson(a, r);
					j.put("newVersion", a.getString("version"));
					j.put("updateinfo", "新版本 " + a.getString("version"));
					up.add(j);
					if (a.getJSONArray("flags").contains("pojie")) crack.add(s.appJson(a, r));
				}
				JSONObject d = new JSONObject(true);
				d.put("update", up);
				d.put("crack", crack);
				return Store.ok(d);
			}
		});
		// for the WDJmanager stand-in: the ad feed (circular pages) or, with keyword, search results
		m.put("/wdj/ads", new BackendServer.Api() {
			public Object call(Req r) {
				int size = Math.max(1, r.intParam("size", 10));
				List<JSONObject> l = new ArrayList<>();
				String k = r.param("keyword");
				if (!k.isEmpty()) {
					for (JSONObject a : SearchApi.find(s, k)) if (!Store.isH5(a)) l.add(a);
					int from = (r.page() - 1) * size;
					l = from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + size));
				} else {
					List<JSONObject> all = new ArrayList<>();
					for (JSONObject a : s.apps.values()) if (!Store.isH5(a)) all.add(a);
					for (int i = 0; i < Math.min(size, all.size()); i++) l.add(all.get(((r.page() - 1) * size + i) % all.size()));
				}
				JSONArray out = new JSONArray();
				int i = 0;
				for (JSONObject a : l) {
					String id = a.getString("appID");
					JSONObject j = new JSONObject(true);
					j.put("id", id);
					j.put("title", a.getString("title"));
					j.put("icon", r.base() + "/icon/app" + id + ".png");
					j.put("img", s.shots(a, r));
					j.put("url", r.base() + "/apk/" + id + ".apk");
					j.put("downloadCount", String.valueOf(s.downs(a)));
					j.put("FileSize", String.valueOf(a.getIntValue("size")));
					j.put("description", a.getString("brief"));
					j.put("packageName", a.getString("packName"));
					j.put("md5", Store.md5(s.apk(id)));
					j.put("wdj_ad", i++ % 3 == 0 ? "true" : "false");
					j.put("detailParam", "pos=" + i + "&bid=" + id + "&src=wdj");
					out.add(j);
				}
				return out;
			}
		});
		// for the APISDK stand-in: the result of dataGetter().request(type, json)
		m.put("/tencent/request", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject q = r.param("json").isEmpty() ? new JSONObject() : JSON.parseObject(r.param("json"));
				int type = r.intParam("type", -1);
				JSONObject o = new JSONObject(true);
				List<JSONObject> l = new ArrayList<>();
				switch (type) {
					case 2: {
						JSONObject map = new JSONObject(true);
						JSONArray reqs = q.getJSONArray("reqParaList");
						if (reqs != null) for (Object x : reqs) {
							JSONObject a = s.app(((JSONObject) x).getString("appId"));
							if (a == null) continue;
							JSONObject j = tencentJson(a, s, r);
							j.put("screenshots", Arrays.asList(s.shots(a, r).split(",")));
							map.put(a.getString("appID"), j);
						}
						o.put("appId2AppInfoMap", map);
						return o;
					}
					case 12: {
						JSONArray cl = new JSONArray();
						for (JSONObject c : s.cats.values()) {
							if (!"soft".equals(c.getString("kind"))) continue;
							JSONObject j = new JSONObject(true);
							j.put("categoryName", c.getString("title"));
							j.put("tagList", c.getJSONArray("tags"));
							cl.add(j);
						}
						o.put("categoryList", cl);
						return o;
					}
					case 1:
					case 13: {
						for (JSONObject a : s.apps.values()) {
							JSONObject c = s.cats.get(a.getString("cat"));
							if (type == 1 ? c.getString("title").equals(q.getString("categoryKey")) : a.getJSONArray("tags").contains(q.getString("tagId"))) l.add(a);
						}
						int size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 10;
						int from = 0;
						try {
							from = Integer.parseInt(q.getString("pageContext"));
						} catch (Exception e) {
							from = 0;
						}
						List<JSONObject> p = from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + size));
						o.put("appList", tencentList(p, s, r));
						o.put("hasNext", from + size < l.size());
						o.put("pageContext", String.valueOf(from + size));
						return o;
					}
					case 3:
					case 6:
					case 7:
					case 11:
						for (JSONObject a : s.apps.values()) {
							if (Store.isH5(a)) continue;
							boolean soft = a.getJSONArray("flags").contains("soft");
							if ((type == 3 && !soft) || (type == 6 && soft)) continue;
							l.add(a);
						}
						final int scene = q.getIntValue("sceneId");
						if (type == 11 && scene > 0) {
							java.util.Collections.sort(l, new java.util.Comparator<JSONObject>() {
								public int compare(JSONObject x, JSONObject y) {
									return scene == 1 ? s.downs(y) - s.downs(x) : y.getString("date").compareTo(x.getString("date"));
								}
							});
						}
						o.put("appList", tencentList(l.subList(0, Math.min(l.size(), 10)), s, r));
						return o;
					default:
						return new BackendServer.Bin(400, "application/json", "{\"errorCode\":-1}".getBytes(StandardCharsets.UTF_8));
				}
			}
		});
	}

	static JSONArray tencentList(List<JSONObject> l, Store s, Req r) {
		JSONArray arr = new JSONArray();
		for (JSONObject a : l) arr.add(tencentJson(a, s, r));
		return arr;
	}

	/** an app as TencentInfo reads it */
	static JSONObject tencentJson(JSONObject a, Store s, Req r) {
		String id = a.getString("appID");
		JSONObject j = new JSONObject(true);
		j.put("appId", id);
		j.put("appName", a.getString("title"));
		j.put("pkgName", a.getString("packName"));
		j.put("versionCode", String.valueOf(a.getString("version").replace(".", "")));
		j.put("versionName", a.getString("version"));
		j.put("iconUrl", r.base() + "/icon/app" + id + ".png");
		j.put("apkUrl", r.base() + "/apk/" + id + ".apk");
		j.put("apkMd5", Store.md5(s.apk(id)));
		j.put("fileSize", String.valueOf(a.getIntValue("size")));
		j.put("downloadCount", String.valueOf(s.downs(a)));
		j.put("description", a.getString("brief"));
		j.put("authorName", a.getString("corp"));
		j.put("categoryName", s.cats.get(a.getString("cat")).getString("title"));
		j.put("channelId", "vqs");
		j.put("recommendId", "r" + id);
		return j;
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	/** a 24x24 PNG of one colour */
	static byte[] png(int seed) throws IOException {
		int w = 24;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0; y < w; y++) {
			int row = y * (1 + w * 3);
			for (int x = 0; x < w; x++) {
				raw[row + 1 + x * 3] = (byte) (seed >> 16 | 0x40);
				raw[row + 2 + x * 3] = (byte) (seed >> 8 | 0x40);
				raw[row + 3 + x * 3] = (byte) (seed | 0x40);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(z);
		dz.write(raw);
		dz.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(w);
		h.writeInt(w);
		h.write(new byte[]{8, 2, 0, 0, 0});
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		d.writeInt((int) c.getValue());
	}
}
