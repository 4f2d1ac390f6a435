// Part of the backend stand-in: profiles, follows, zones, posts with their replies, praise, collections,
// reports, the activity pages' comments and the user's messages.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserApi {

	static void register(Map<String, BackendServer.Api> m, final Store s) {
		// Constant.UPDATE_USER_URL: changes the non-empty fields of the profile
		m.put("/api/user/update", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				String[][] keys = {{"userNickName", "nickname"}, {"userGender", "gender"}, {"userSign", "sign"}, {"userPhone", "phone"}};
				for (String[] k : keys) if (!r.param(k[0]).isEmpty() && !"null".equals(r.param(k[0]))) u.put(k[1], r.param(k[0]));
				return Store.ok(s.userJson(u, u.getString("userid"), true, r));
			}
		});
		// Constant.USER_OTHER_INFO: a user's profile and coins
		m.put("/api/user/info", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				return u == null ? Store.err(1, "用户不存在") : Store.ok(s.userJson(u, u.getString("userid"), true, r));
			}
		});
		// Constant.USER_ATTENTION / USER_FANS: whom userId follows / who follows userId
		m.put("/api/user/attention", follows(s, false));
		m.put("/api/user/fans", follows(s, true));
		// Constant.ADD_ATTENTION / CANCEL_ATTENTION: userId follows / unfollows attention_userId
		m.put("/api/user/follow", follow(s, true));
		m.put("/api/user/unfollow", follow(s, false));
		// Constant.MY_MESSAGE_URL: the user's messages, newest first; reading them clears the unread count
		m.put("/api/user/message", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject msg : s.messages) if (u.getString("userid").equals(msg.getString("to"))) mine.add(0, msg);
				JSONArray d = new JSONArray();
				for (JSONObject msg : Store.page(mine, r.page())) {
					msg.put("read", true);
					JSONObject from = s.users.get(msg.getString("from"));
					JSONObject j = new JSONObject(true);
					j.put("id", msg.getString("id"));
					j.put("avatar", from == null ? r.base() + "/icon/system.png" : s.avatar(from, r));
					j.put("nickname", from == null ? msg.getString("from") : from.getString("nickname"));
					j.put("content", msg.getString("content"));
					j.put("addtime", msg.getString("time"));
					j.put("postid", msg.getString("postid") == null ? "" : msg.getString("postid"));
					d.add(j);
				}
				return Store.ok(d);
			}
		});
		// Constant.GAME_ZONE_URL: the zones with their post counts
		m.put("/api/zone/list", new BackendServer.Api() {
			public Object call(Req r) {
				JSONArray d = new JSONArray();
				for (Object o : Store.page(s.data.getJSONArray("zones"), r.page())) {
					JSONObject z = (JSONObject) o;
					int all = 0, today = 0;
					for (JSONObject c : s.cards) {
						if (!z.getString("id").equals(c.getString("hub_id")) || c.getBooleanValue("deleted")) continue;
						all++;
						if (c.getString("creat_at").startsWith(Store.today())) today++;
					}
					JSONObject j = new JSONObject(true);
					j.put("id", z.getString("id"));
					j.put("hub_name", z.getString("hub_name"));
					j.put("hub_img", r.base() + "/icon/zone" + z.getString("id") + ".png");
					j.put("card_num", String.valueOf(all));
					j.put("today_count", String.valueOf(today));
					j.put("gameid", z.getString("appID"));
					d.add(j);
				}
				return Store.ok(d);
			}
		});
		// Constant.ZONE_POSTS_URL: the posts of a zone (catid)
		m.put("/api/zone/posts", new BackendServer.Api() {
			public Object call(Req r) {
				String hub = r.param("catid").isEmpty() ? r.param("hub_id") : r.param("catid");
				if (s.hubName(hub).isEmpty()) return Store.err(1, "专区不存在");
				return cardPage(s, r, hub, null, null);
			}
		});
		// Constant.POST_INFO_URL: a user's posts (userid), or a zone's (hub_id)
		m.put("/api/post/list", new BackendServer.Api() {
			public Object call(Req r) {
				if (!r.param("hub_id").isEmpty()) return cardPage(s, r, r.param("hub_id"), null, null);
				if (!s.users.containsKey(r.param("userid"))) return Store.err(1, "用户不存在");
				return cardPage(s, r, null, r.param("userid"), null);
			}
		});
		// Constant.COLLECTION_POST_URL: the posts a user collected
		m.put("/api/post/collected", new BackendServer.Api() {
			public Object call(Req r) {
				final JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				return cardPage(s, r, null, null, new Filter() {
					public boolean ok(JSONObject c) {
						return s.cardCollect.contains(u.getString("userid") + ":" + c.getString("id"));
					}
				});
			}
		});
		// Constant.REPORT_GET_ATTENTION_URL: posts of the users the user follows
		m.put("/api/post/attention", new BackendServer.Api() {
			public Object call(Req r) {
				final JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "用户不存在");
				return cardPage(s, r, null, null, new Filter() {
					public boolean ok(JSONObject c) {
						return s.follows.contains(u.getString("userid") + ">" + c.getString("user_id"));
					}
				});
			}
		});
		// Constant.POSTS_DETAIL_URL: a post (data) and a page of its replies (reply)
		m.put("/api/post/detail", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject c = s.card(r.param("id"));
				if (c == null) return Store.err(1, "帖子不存在或已删除");
				JSONObject viewer = s.me(r);
				JSONArray reply = new JSONArray();
				for (JSONObject x : Store.page(s.repliesOf(c.getString("id")), r.page())) reply.add(replyJson(x, s, r));
				JSONObject o = Store.ok(s.cardJson(c, viewer == null ? null : viewer.getString("userid"), r));
				o.put("reply", reply);
				return o;
			}
		});
		// Constant.COMMENT_DATA_URL (url-encoded or multipart): with commentid a reply on that post or app
		// comment (with comment_id an answer inside that reply, to com_user_id); without commentid a new
		// card: an app comment (gameid, optional score) or a post in a zone (hub_id / catid). Answers commentid.
		m.put("/api/post/comment", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				String content = r.param("content").trim();
				if (content.isEmpty() && r.files.isEmpty()) return Store.err(1, "内容不能为空");
				String pics = uploaded(r);
				JSONObject o;
				if (!r.param("commentid").isEmpty()) {
					JSONObject c = s.card(r.param("commentid"));
					if (c == null) return Store.err(1, "帖子不存在或已删除");
					if (!r.param("comment_id").isEmpty()) {
						JSONObject floor = null;
						for (JSONObject x : s.repliesOf(c.getString("id"))) if (x.getString("id").equals(r.param("comment_id"))) floor = x;
						if (floor == null) return Store.err(1, "回复不存在");
						JSONObject sub = new JSONObject(true);
						sub.put("id", s.nextId());
						sub.put("user_id", u.getString("userid"));
						sub.put("content", content);
						String to = r.param("com_user_id").isEmpty() ? floor.getString("user_id") : r.param("com_user_id");
						sub.put("com_user_id", to);
						sub.put("comment_id", floor.getString("id"));
						floor.getJSONArray("comment_list").add(sub);
						tell(s, to, u, "回复了你：" + content, c.getString("id"));
						o = Store.ok("");
						o.put("commentid", sub.getString("id"));
					} else {
						JSONObject x = s.addReply(c.getString("id"), u.getString("userid"), content, pics, Store.now());
						tell(s, c.getString("user_id"), u, "评论了你：" + content, c.getString("id"));
						o = Store.ok("");
						o.put("commentid", x.getString("id"));
					}
					return o;
				}
				String game = r.param("gameid");
				String hub = !r.param("hub_id").isEmpty() ? r.param("hub_id") : r.param("catid");
				if (!game.isEmpty() && hub.isEmpty()) {
					JSONObject a = s.app(game);
					if (a == null) return Store.err(1, "应用不存在");
					hub = Store.isH5(a) ? Store.H5_HUB : Store.APP_HUB;
				}
				if (s.hubName(hub).isEmpty()) return Store.err(1, "专区不存在");
				JSONObject c = newCard(s, u, hub, game, content, pics, r.param("score"));
				o = Store.ok("");
				o.put("commentid", c.getString("id"));
				return o;
			}
		});
		// Constant.PUBLISH_POSTS_URL: a new post in a zone (catid), optionally about a game (gameid)
		m.put("/api/post/publish", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				if (r.param("content").trim().isEmpty()) return Store.err(1, "内容不能为空");
				if (s.hubName(r.param("catid")).isEmpty() || Store.isAppHub(r.param("catid"))) return Store.err(1, "专区不存在");
				if (!r.param("gameid").isEmpty() && s.app(r.param("gameid")) == null) return Store.err(1, "应用不存在");
				JSONObject c = newCard(s, u, r.param("catid"), r.param("gameid"), r.param("content").trim(), uploaded(r), "");
				return Store.ok(s.cardJson(c, u.getString("userid"), r));
			}
		});
		// Constant.POSTS_COLLECTION_URL: collects a post, or uncollects it when collected
		m.put("/api/post/collect", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				if (s.card(r.param("card_id")) == null) return Store.err(1, "帖子不存在或已删除");
				String key = u.getString("userid") + ":" + r.param("card_id");
				JSONObject o = Store.ok("");
				if (s.cardCollect.remove(key)) {
					o.put("msg", "已取消收藏");
				} else {
					s.cardCollect.add(key);
					o.put("msg", "收藏成功");
				}
				return o;
			}
		});
		// Constant.COLLECTION_FOCUS_URL: whether the user follows the zone (concernHub) and collected the post (concernCard)
		m.put("/api/post/focus", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				JSONObject o = Store.ok("");
				o.put("concernHub", s.hubFollow.contains(u.getString("userid") + ":" + r.param("hub_id")) ? 1 : 0);
				o.put("concernCard", s.cardCollect.contains(u.getString("userid") + ":" + r.param("card_id")) ? 1 : 0);
				return o;
			}
		});
		// Constant.GAME_PRAISE_URL: praise a post (once per user when the user is known)
		m.put("/api/post/praise", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject c = s.card(r.param("card_id"));
				if (c == null) return Store.err(1, "帖子不存在或已删除");
				JSONObject u = s.me(r);
				if (u != null && !s.praised.add(u.getString("userid") + ":" + c.getString("id"))) return Store.err(2, "已经赞过了");
				c.put("support", c.getIntValue("support") + 1);
				JSONObject o = Store.ok("");
				o.put("support", String.valueOf(c.getIntValue("support")));
				return o;
			}
		});
		// Constant.REPORT_POST_COMMENT_URL: stores a report on a post
		m.put("/api/post/report", new BackendServer.Api() {
			public Object call(Req r) {
				if (s.card(r.param("card_id")) == null) return Store.err(1, "帖子不存在或已删除");
				JSONObject rep = new JSONObject(true);
				rep.put("card_id", r.param("card_id"));
				JSONObject u = s.me(r);
				rep.put("userid", u == null ? "" : u.getString("userid"));
				rep.put("time", Store.now());
				s.reports.add(rep);
				JSONObject o = Store.ok("");
				o.put("msg", "举报成功，我们会尽快处理");
				return o;
			}
		});
		// Constant.DELETE_POSTS_COMMENT_URL: the author deletes a post
		m.put("/api/post/delete", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject c = s.card(r.param("card_id"));
				if (c == null) return Store.err(1, "帖子不存在或已删除");
				JSONObject u = s.me(r);
				if (u == null || !u.getString("userid").equals(c.getString("user_id"))) return Store.err(2, "只能删除自己的帖子");
				c.put("deleted", true);
				return Store.ok("");
			}
		});
		// Constant.ACTICITY_COMMENT (multipart): a comment on an activity page (activity_id)
		m.put("/api/activity/comment", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				if (u == null) return Store.err(1, "请先登录");
				if (activity(s, r.param("activity_id")) == null) return Store.err(4, "活动不存在");
				if (r.param("content").trim().isEmpty()) return Store.err(4, "回复内容不能为空");
				JSONObject c = new JSONObject(true);
				c.put("activity_id", r.param("activity_id"));
				c.put("userid", u.getString("userid"));
				c.put("content", r.param("content").trim());
				c.put("pics", uploaded(r));
				c.put("time", Store.now());
				s.actComments.add(c);
				return Store.ok("");
			}
		});
		// Constant.GET_SHARE_INFO: what sharing an activity page shows
		m.put("/api/activity/share", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = activity(s, r.param("activity_id"));
				if (a == null) return Store.err(1, "活动不存在");
				JSONObject d = new JSONObject(true);
				d.put("title", a.getString("title"));
				d.put("icon", r.base() + "/icon/activity" + a.getString("id") + ".png");
				d.put("content", a.getString("content"));
				d.put("murl", r.base() + "/api/activity/page?id=" + a.getString("id"));
				return Store.ok(d);
			}
		});
		// Constant.ACTIVITY_LOAD_URL + id: the activity page with its comments (HTML)
		m.put("/api/activity/page", new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject a = activity(s, r.param("id"));
				if (a == null) return new BackendServer.Bin(404, "text/html; charset=utf-8", "<html><body>活动不存在</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
				StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
				sb.append(FileApi.esc(a.getString("title"))).append("</title></head><body><h3>").append(FileApi.esc(a.getString("title")))
						.append("</h3><p>").append(FileApi.esc(a.getString("content"))).append("</p><img src=\"").append(r.base()).append("/icon/activity").append(a.getString("id")).append(".png\"/><ul>");
				for (int i = s.actComments.size() - 1; i >= 0; i--) {
					JSONObject c = s.actComments.get(i);
					if (!a.getString("id").equals(c.getString("activity_id"))) continue;
					sb.append("<li><b>").append(FileApi.esc(s.nick(c.getString("userid")))).append("</b> ").append(FileApi.esc(c.getString("content"))).append(" <i>").append(c.getString("time")).append("</i></li>");
				}
				return sb.append("</ul></body></html>").toString();
			}
		});
	}

	interface Filter {
		boolean ok(JSONObject c);
	}

	/** a page of posts (not app comments), newest first, by zone, author or filter */
	static JSONObject cardPage(Store s, Req r, String hub, String author, Filter f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : s.cards) {
			if (c.getBooleanValue("deleted") || Store.isAppHub(c.getString("hub_id"))) continue;
			if (hub != null && !hub.equals(c.getString("hub_id"))) continue;
			if (author != null && !author.equals(c.getString("user_id"))) continue;
			if (f != null && !f.ok(c)) continue;
			l.add(0, c);
		}
		JSONObject viewer = s.me(r);
		JSONArray d = new JSONArray();
		for (JSONObject c : Store.page(l, r.page())) d.add(s.cardJson(c, viewer == null ? null : viewer.getString("userid"), r));
		return Store.ok(d);
	}

	static JSONObject newCard(Store s, JSONObject u, String hub, String game, String content, String pics, String score) {
		JSONObject c = new JSONObject(true);
		c.put("id", s.nextId());
		c.put("hub_id", hub);
		c.put("user_id", u.getString("userid"));
		c.put("gameid", game);
		c.put("content", content);
		c.put("pics", 0);
		c.put("pic", pics);
		c.put("creat_at", Store.now());
		c.put("support", 0);
		c.put("score", score);
		c.put("equipment", "Android");
		s.cards.add(c);
		return c;
	}

	/** uploaded files get placeholder image addresses (the stand-in keeps no images) */
	static String uploaded(Req r) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String name : r.files.keySet()) sb.append(sb.length() == 0 ? "" : ",").append(r.base()).append("/icon/upload").append(Math.abs(name.hashCode())).append("_").append(i++).append(".png");
		return sb.toString();
	}

	static JSONObject replyJson(JSONObject x, Store s, Req r) {
		JSONObject u = s.users.get(x.getString("user_id"));
		JSONObject j = new JSONObject(true);
		j.put("id", x.getString("id"));
		j.put("content", x.getString("content"));
		j.put("creat_at", x.getString("creat_at"));
		j.put("nickname", u == null ? "" : u.getString("nickname"));
		j.put("user_id", x.getString("user_id"));
		j.put("avatar", u == null ? "" : s.avatar(u, r));
		j.put("support", String.valueOf(x.getIntValue("support")));
		j.put("equipment", "Android");
		j.put("floor", String.valueOf(x.getIntValue("floor")));
		j.put("card_id", x.getString("card_id"));
		j.put("pic_url", x.getString("pic_url"));
		j.put("honor", u == null ? "" : u.getString("honor"));
		JSONArray list = new JSONArray();
		for (Object sub : x.getJSONArray("comment_list")) list.add(s.commentJson((JSONObject) sub));
		j.put("comment_reply_count", String.valueOf(list.size()));
		j.put("comment_list", list);
		return j;
	}

	static void tell(Store s, String to, JSONObject from, String content, String postid) {
		if (to == null || to.equals(from.getString("userid"))) return;
		JSONObject msg = new JSONObject(true);
		msg.put("id", s.nextId());
		msg.put("to", to);
		msg.put("from", from.getString("userid"));
		msg.put("content", content);
		msg.put("postid", postid);
		msg.put("time", Store.now());
		msg.put("read", false);
		s.messages.add(msg);
	}

	static JSONObject activity(Store s, String id) {
		for (Object o : s.data.getJSONArray("activities")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
		return null;
	}

	static BackendServer.Api follows(final Store s, final boolean fans) {
		return new BackendServer.Api() {
			public Object call(Req r) {
				String uid = r.param("userId").isEmpty() ? r.param("userid") : r.param("userId");
				if (!s.users.containsKey(uid)) return Store.err(1, "用户不存在");
				String viewer = r.param("other_user").isEmpty() ? uid : r.param("other_user");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject u : s.users.values()) {
					String id = u.getString("userid");
					if (fans ? s.follows.contains(id + ">" + uid) : s.follows.contains(uid + ">" + id)) l.add(u);
				}
				JSONArray d = new JSONArray();
				for (JSONObject u : Store.page(l, r.page())) d.add(s.userJson(u, viewer, false, r));
				JSONObject o = Store.ok(d);
				o.put("member", String.valueOf(l.size()));
				return o;
			}
		};
	}

	static BackendServer.Api follow(final Store s, final boolean add) {
		return new BackendServer.Api() {
			public Object call(Req r) {
				JSONObject u = s.me(r);
				JSONObject other = s.users.get(r.param("attention_userId"));
				if (u == null || other == null) return Store.err(1, "用户不存在");
				if (u == other) return Store.err(2, "不能关注自己");
				String key = u.getString("userid") + ">" + other.getString("userid");
				if (add) {
					if (s.follows.add(key)) tell(s, other.getString("userid"), u, "关注了你", null);
				} else {
					s.follows.remove(key);
				}
				return Store.ok("");
			}
		};
	}
}
