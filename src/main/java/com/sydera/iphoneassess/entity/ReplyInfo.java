/*
 * Holds one reply: the ids of the reply and its post, floor, the replying user's id, name, icon
 * and honor, content, time, client, replyCount, replyPraisenum, pictures and nested comments. Two
 * constructors fill it in layers: the ten-argument one sets the core fields, and the
 * fourteen-argument one calls it first, then adds honor, images, imageurls and replyCount.
 * commentBeans is set by neither constructor and stays null until setCommentBeans runs.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class ReplyInfo implements Serializable {

	private String replyid;
	private String postsId;
	/**
	 * floor, replyCount and replyPraisenum are Strings; parse them before any arithmetic, since
	 * "3" + 1 concatenates to "31".
	 */
	private String floor;
	private String replyUserid;
	private String replyUserName;
	private String replyUserIcon;
	private String replyUserHonor;
	private String replyContent;
	private String replyTime;
	private String replyClient;
	private String replyCount;
	private String replyPraisenum;
	/**
	 * Spelled imageurls with a lower-case u, unlike PostInfo's imageUrls; the accessors follow
	 * this spelling.
	 */
	private List<String> imageurls;
	private List<Image> images;
	private List<CommentBean> commentBeans;

	/**
	 * Leaves every field null; values arrive through setters afterwards.
	 */
	public ReplyInfo() {
	}

	/** A reply made on this device, shown before the server's list is reloaded. */
	public ReplyInfo(String replyid, String replyUserid, String replyUserName, String replyUserIcon, String replyTime,
			String replyClient, String replyContent, String replyPraisenum, String floor, String postsId) {
		// Parameter order differs from field order: replyContent comes after replyTime and
		// replyClient, and floor and postsId come last, so positional calls must follow this list
		// exactly.
		this.replyid = replyid;
		this.replyUserid = replyUserid;
		this.replyUserName = replyUserName;
		this.replyUserIcon = replyUserIcon;
		this.replyTime = replyTime;
		this.replyClient = replyClient;
		this.replyContent = replyContent;
		this.replyPraisenum = replyPraisenum;
		this.floor = floor;
		this.postsId = postsId;
	}

	/**
	 * Takes the ten-argument list with replyUserHonor inserted after replyUserName, then images,
	 * imageurls and replyCount; swapping two neighbouring Strings still compiles but stores each
	 * value in the wrong field.
	 */
	public ReplyInfo(String replyid, String replyUserid, String replyUserName, String replyUserHonor,
			String replyUserIcon, String replyTime, String replyClient, String replyContent, String replyPraisenum,
			String floor, String postsId, List<Image> images, List<String> imageurls, String replyCount) {
		// this() must be the first statement, so the core ten fields are set here exactly as in
		// the shorter constructor.
		this(replyid, replyUserid, replyUserName, replyUserIcon, replyTime, replyClient, replyContent, replyPraisenum,
				floor, postsId);
		this.replyUserHonor = replyUserHonor;
		// Both lists are stored as given, not copied, and nothing checks that they have matching
		// sizes.
		this.images = images;
		this.imageurls = imageurls;
		this.replyCount = replyCount;
	}

	public String getReplyid() {
		return replyid;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}

	public String getPostsId() {
		return postsId;
	}

	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getReplyUserid() {
		return replyUserid;
	}

	public void setReplyUserid(String replyUserid) {
		this.replyUserid = replyUserid;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyUserIcon() {
		return replyUserIcon;
	}

	public void setReplyUserIcon(String replyUserIcon) {
		this.replyUserIcon = replyUserIcon;
	}

	public String getReplyUserHonor() {
		return replyUserHonor;
	}

	public void setReplyUserHonor(String replyUserHonor) {
		this.replyUserHonor = replyUserHonor;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyClient() {
		return replyClient;
	}

	public void setReplyClient(String replyClient) {
		this.replyClient = replyClient;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getReplyPraisenum() {
		return replyPraisenum;
	}

	public void setReplyPraisenum(String replyPraisenum) {
		this.replyPraisenum = replyPraisenum;
	}

	public List<String> getImageurls() {
		return imageurls;
	}

	public void setImageurls(List<String> imageurls) {
		this.imageurls = imageurls;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public List<CommentBean> getCommentBeans() {
		return commentBeans;
	}

	public void setCommentBeans(List<CommentBean> commentBeans) {
		this.commentBeans = commentBeans;
	}
}
