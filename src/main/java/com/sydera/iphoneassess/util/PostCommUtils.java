/*
 * Converts a JSON array of posts into PostInfo objects. Each field is read with opt, so missing or
 * null fields become empty strings. The pic field is split into image URLs, or taken as a video
 * URL, depending on the section, and the nested comment list is parsed with getComments. Entries
 * that are not objects are skipped, and a null array yields an empty list.
 */
package com.sydera.iphoneassess.util;

import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态(帖子)列表的解析
 */
public class PostCommUtils {

	/** 视频帖所在的版块, 其pic为视频地址 */
	private static final String VIDEO_HUB = "5";

	/**
	 * 解析帖子数组; 图片的缩略图为原图名后加200x200.jpg
	 *
	 * @param type 列表所在的页面(2 他人主页, 3 动态列表); 解析方式相同
	 */
	public static List<PostInfo> getCommentData2(JSONArray array, int type) {
		List<PostInfo> postInfos = new ArrayList<PostInfo>();
		if (array == null) {
			return postInfos;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			PostInfo info = new PostInfo();
			info.setId(opt(jo, "id"));
			info.setUser_id(opt(jo, "user_id"));
			info.setUser_nickname(opt(jo, "user_nickname"));
			info.setUser_avatar(opt(jo, "user_avatar"));
			info.setUser_honor(opt(jo, "user_honor"));
			info.setHub_id(opt(jo, "hub_id"));
			info.setHub_name(opt(jo, "hub_name"));
			info.setGameid(opt(jo, "gameid"));
			info.setGame_title(opt(jo, "game_title"));
			info.setGame_icon(opt(jo, "game_icon"));
			info.setGame_briefContent(opt(jo, "game_briefContent"));
			info.setContent(opt(jo, "content"));
			info.setContent_url(opt(jo, "content_url"));
			info.setCreat_at(opt(jo, "creat_at"));
			info.setEquipment(opt(jo, "equipment"));
			info.setFrom(opt(jo, "from"));
			info.setScore(opt(jo, "score"));
			// Empty counts become "0"; opt is called twice here with the same result.
			info.setSupport(OtherUtils.isEmpty(opt(jo, "support")) ? "0" : opt(jo, "support"));
			info.setReplyCount(OtherUtils.isEmpty(opt(jo, "replyCount")) ? "0" : opt(jo, "replyCount"));
			info.setMurl(opt(jo, "murl"));
			info.setToptype(opt(jo, "toptype"));
			String pic = opt(jo, "pic");
			if (OtherUtils.isNotEmpty(pic)) {
				// In the video section the whole pic value is one video URL, and no images are
				// set.
				if (VIDEO_HUB.equals(info.getHub_id())) {
					info.setVedioUrl(pic);
				} else {
					// pic is a comma-separated list; imageUrls keeps the full paths and images
					// holds the thumbnails, in the same order.
					List<String> paths = Arrays.asList(pic.split(","));
					List<Image> images = new ArrayList<Image>();
					for (String path : paths) {
						// The thumbnail replaces the extension: "a/b.jpg" becomes
						// "a/b200x200.jpg". With no dot, or a dot only at the start, the suffix is
						// appended to the whole path.
						int dot = path.lastIndexOf(".");
						images.add(new Image((dot > 0 ? path.substring(0, dot) : path) + "200x200.jpg"));
					}
					info.setImageUrls(paths);
					info.setImages(images);
				}
			}
			// opt on the raw value keeps an array as a JSONArray, so getComments receives either
			// an array or a string.
			info.setComments(getComments(jo.opt("comment")));
			postInfos.add(info);
		}
		return postInfos;
	}

	/**
	 * 评论: JSON数组, 或内容为JSON数组的字符串
	 */
	private static List<CommentBean> getComments(Object comment) {
		List<CommentBean> beans = new ArrayList<CommentBean>();
		JSONArray array = null;
		// A string that does not parse as an array yields an empty list, as do null and other
		// types.
		if (comment instanceof JSONArray) {
			array = (JSONArray) comment;
		} else if (comment instanceof String && OtherUtils.isNotEmpty(comment)) {
			try {
				array = new JSONArray((String) comment);
			} catch (JSONException e) {
				return beans;
			}
		}
		if (array == null) {
			return beans;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			CommentBean bean = new CommentBean();
			bean.setCommentId(opt(jo, "id"));
			bean.setCommentContent(opt(jo, "content"));
			bean.setIsHaveCommentId(opt(jo, "comment_id"));
			// Each user is attached only when its name is present, so either one may stay unset.
			if (OtherUtils.isNotEmpty(opt(jo, "user_name"))) {
				UserInfo user = new UserInfo();
				user.setUserid(opt(jo, "user_id"));
				user.setNickname(opt(jo, "user_name"));
				bean.setReplyUser(user);
			}
			if (OtherUtils.isNotEmpty(opt(jo, "com_user_name"))) {
				UserInfo user = new UserInfo();
				user.setUserid(opt(jo, "com_user_id"));
				user.setNickname(opt(jo, "com_user_name"));
				bean.setReplyToUser(user);
			}
			beans.add(bean);
		}
		return beans;
	}

	private static String opt(JSONObject jo, String key) {
		// A missing key and a JSON null both give an empty string.
		return jo.isNull(key) ? "" : jo.optString(key);
	}
}
