/*
 * Holds one comment: its commentId, commentContent and isHaveCommentId as text, plus two UserInfo
 * values for replyUser and replyToUser. Fields start null and change only through their setters.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

/**
 * Java serialization of this object also writes both UserInfo fields when they are non-null, so
 * that type must be serializable for writing to succeed.
 */
public class CommentBean implements Serializable {

	private String commentId;
	private String commentContent;
	private String isHaveCommentId;
	private UserInfo replyUser;
	private UserInfo replyToUser;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getIsHaveCommentId() {
		return isHaveCommentId;
	}

	public void setIsHaveCommentId(String isHaveCommentId) {
		this.isHaveCommentId = isHaveCommentId;
	}

	public UserInfo getReplyUser() {
		return replyUser;
	}

	public void setReplyUser(UserInfo replyUser) {
		this.replyUser = replyUser;
	}

	public UserInfo getReplyToUser() {
		return replyToUser;
	}

	public void setReplyToUser(UserInfo replyToUser) {
		this.replyToUser = replyToUser;
	}
}
