/*
 * Holds one post with its author's id, nickname, avatar and honor, its hub and game, content and
 * content_url, creat_at, equipment, from, score, support, replyCount, murl, toptype, video fields,
 * pictures and inline comments. Every scalar field except clicked is a String that starts null;
 * clicked is a primitive boolean that starts false. Setters store what they are given and check
 * nothing, so a post may be only partly filled.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every non-null object it holds is written with it, including each Image in
 * images and each CommentBean in comments along with that bean's UserInfo values.
 */
public class PostInfo implements Serializable {

	private String id;
	private String user_id;
	private String user_nickname;
	private String user_avatar;
	private String user_honor;
	private String hub_id;
	private String hub_name;
	private String gameid;
	private String game_title;
	private String game_icon;
	private String game_briefContent;
	private String content;
	private String content_url;
	private String creat_at;
	private String equipment;
	private String from;
	/**
	 * score, support and replyCount are text, so arithmetic needs parsing first; Integer.parseInt
	 * throws NumberFormatException on null or non-digit text, and string concatenation turns "9"
	 * plus 1 into "91".
	 */
	private String score;
	private String support;
	private String replyCount;
	private String murl;
	private String toptype;
	private String vedioUrl;
	/**
	 * video_height and video_weight are text as well and must be parsed before any size is
	 * computed from them.
	 */
	private String video_height;
	private String video_weight;
	/**
	 * imageUrls and images are two separate lists; setting one leaves the other unchanged, so
	 * nothing here keeps them the same length.
	 */
	private List<String> imageUrls;
	private List<Image> images;
	private List<CommentBean> comments;
	/**
	 * A new PostInfo has clicked false until setClicked(true) is called.
	 */
	private boolean clicked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_honor() {
		return user_honor;
	}

	public void setUser_honor(String user_honor) {
		this.user_honor = user_honor;
	}

	public String getHub_id() {
		return hub_id;
	}

	public void setHub_id(String hub_id) {
		this.hub_id = hub_id;
	}

	public String getHub_name() {
		return hub_name;
	}

	public void setHub_name(String hub_name) {
		this.hub_name = hub_name;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getGame_title() {
		return game_title;
	}

	public void setGame_title(String game_title) {
		this.game_title = game_title;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	public String getGame_briefContent() {
		return game_briefContent;
	}

	public void setGame_briefContent(String game_briefContent) {
		this.game_briefContent = game_briefContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getCreat_at() {
		return creat_at;
	}

	public void setCreat_at(String creat_at) {
		this.creat_at = creat_at;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getToptype() {
		return toptype;
	}

	public void setToptype(String toptype) {
		this.toptype = toptype;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public String getVideo_height() {
		return video_height;
	}

	public void setVideo_height(String video_height) {
		this.video_height = video_height;
	}

	public String getVideo_weight() {
		return video_weight;
	}

	public void setVideo_weight(String video_weight) {
		this.video_weight = video_weight;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this post's comments; it
	 * is null if never set.
	 */
	public List<CommentBean> getComments() {
		return comments;
	}

	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
