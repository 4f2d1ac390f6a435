/*
 * Callbacks a commenting page provides: CommentImpl uses them to show the input box, add a sent
 * comment at a list position, and remove a deleted post.
 */
package com.sydera.iphoneassess.util;

import com.sydera.iphoneassess.entity.CommentBean;

/**
 * 有评论输入的页面: 由CommentImpl回调
 */
public interface IComment {

	/**
	 * 评论发出后加到第circlePosition条的评论列表中; addItem为null时只重置输入框
	 */
	void addComment(int circlePosition, CommentBean addItem);

	/**
	 * Removes the comment with commentId from the item at circlePosition.
	 */
	void deleteComment(int circlePosition, String commentId);

	/**
	 * 帖子已删除
	 */
	void deletePosts(String postsId);

	/**
	 * 显示或隐藏评论输入框, config说明评论的对象
	 */
	void updateEditTextBodyVisible(int visibility, BaseUtil config);
}
