/*
 * Sends comments and replies to the server for a list of posts or for the replies inside one post,
 * and deletes a post. It passes each result to the page through the IComment it was built with.
 * addComment and addPostDetailComment check the position and the content, then work out the post
 * id, the post owner and the comment being answered. Both then call send, which posts the form. On
 * success send builds a CommentBean for the current user and gives it to IComment.addComment at
 * config.zonePosition. Server and network failures show a toast and make no page callback.
 */
package com.sydera.iphoneassess.util;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.entity.UserInfo;

import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态/帖子的评论: 打开输入框, 发评论或回复, 删帖; 结果交给页面(IComment)
 */
public class CommentImpl {
	private IComment iComment;

	public CommentImpl(IComment iComment) {
		this.iComment = iComment;
	}

	/**
	 * 按config打开评论输入框
	 */
	public void showEditText(BaseUtil config) {
		iComment.updateEditTextBodyVisible(View.VISIBLE, config);
	}

	/**
	 * 评论列表中第config.zonePosition条动态; REPLY时回复它的第config.commentPosition条评论
	 */
	public void addComment(List<PostInfo> list, String content, final BaseUtil config) {
		// Returns without any callback when config or list is null, the position is outside the
		// list, or the content is empty.
		if (config == null || list == null || config.zonePosition < 0 || config.zonePosition >= list.size()
				|| OtherUtils.isEmpty(content)) {
			return;
		}
		PostInfo post = list.get(config.zonePosition);
		// Stays empty for a plain comment on the post itself.
		String replyCommentId = "";
		// The comment is attached to an existing comment only in REPLY mode, when the post has a
		// comments list and commentPosition is below its size; otherwise it goes out as a plain
		// comment.
		if (config.commentType == BaseUtil.Type.REPLY && post.getComments() != null
				&& config.commentPosition < post.getComments().size()) {
			// 回复楼中的一条回复时, 发给它所在的那一楼
			CommentBean comment = post.getComments().get(config.commentPosition);
			// A comment that already carries a parent id sends that parent, so replies stay one
			// level deep; a top-level comment sends its own id.
			replyCommentId = OtherUtils.isNotEmpty(comment.getIsHaveCommentId()) ? comment.getIsHaveCommentId() : comment.getCommentId();
		}
		// The post author's id is sent as card_user_id.
		send(post.getId(), post.getUser_id(), replyCommentId, content, config);
	}

	/**
	 * 帖子详情中回复第config.zonePosition条回帖(楼中楼)
	 */
	public void addPostDetailComment(List<ReplyInfo> list, String postId, String content, final BaseUtil config) {
		if (config == null || list == null || config.zonePosition < 0 || config.zonePosition >= list.size()
				|| OtherUtils.isEmpty(content)) {
			return;
		}
		ReplyInfo reply = list.get(config.zonePosition);
		// With no target user chosen, the author of the reply at that position becomes the target.
		// This changes the caller's config, so later calls with the same config keep that user.
		if (config.replyUser == null) {
			UserInfo user = new UserInfo();
			user.setUserid(reply.getReplyUserid());
			user.setNickname(reply.getReplyUserName());
			config.replyUser = user;
		}
		// No post owner is sent here; the reply's own id is sent as the comment being answered.
		send(postId, "", reply.getReplyid(), content, config);
	}

	/**
	 * Reads uid and crc from SharedPreferences on every call, so a login change takes effect on
	 * the next send.
	 */
	private void send(String postId, String postUserId, final String replyCommentId, final String content,
			final BaseUtil config) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("content", content);
		map.put("commentid", postId);
		map.put("card_user_id", postUserId);
		map.put("comment_id", replyCommentId);
		// An empty com_user_id means the comment answers no particular user.
		map.put("com_user_id", config.replyUser == null ? "" : config.replyUser.getUserid());
		HttpUtil.Post(Constant.COMMENT_DATA_URL, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result);
				// 0 is success and 3 shows the locked-account string; any other code shows the
				// server's msg, or a default text when msg is empty.
				int code = jo.getIntValue("error");
				if (code == 0) {
					CommentBean bean = new CommentBean();
					bean.setCommentId(jo.getString("commentid"));
					// Keeps the parent id on the new item, so a later reply to it resolves to the
					// same parent in addComment.
					bean.setIsHaveCommentId(replyCommentId);
					bean.setCommentContent(content);
					UserInfo me = new UserInfo();
					me.setUserid(SharedPreferencesUtils.getStringDate("uid"));
					me.setNickname(SharedPreferencesUtils.getStringDate("un"));
					me.setAvatar(SharedPreferencesUtils.getStringDate("ua"));
					bean.setReplyUser(me);
					// Null for a plain comment, where no target user was set.
					bean.setReplyToUser(config.replyUser);
					ToastUtil.showToast(x.app(), "回复成功");
					// The page gets the locally built item and does not reload the list.
					iComment.addComment(config.zonePosition, bean);
				} else if (code == 3) {
					ToastUtil.showToast(x.app(), x.app().getString(R.string.lock_user_msg));
				} else {
					ToastUtil.showToast(x.app(), OtherUtils.isNotEmpty(jo.getString("msg")) ? jo.getString("msg")
							: "回复失败，请稍候再试！");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(x.app(), "回复失败，请稍候再试！");
			}
		});
	}

	/**
	 * 删除自己的帖子
	 */
	public void deletePosts(final String postId) {
		// Sends is_delete=1 with the user's uid and crc as a GET; only error 0 calls
		// IComment.deletePosts, with the same id that was passed in.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("card_id", postId);
		map.put("user_id", SharedPreferencesUtils.getStringDate("uid"));
		map.put("is_delete", 1);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		HttpUtil.Get(Constant.DELETE_POSTS_COMMENT_URL, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (JSON.parseObject(result).getIntValue("error") == 0) {
					iComment.deletePosts(postId);
				} else {
					ToastUtil.showToast(x.app(), "删除失败，请稍再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(x.app(), "删除失败，请稍再试");
			}
		});
	}
}
