/*
 * Binds post rows: an avatar cropped to a circle, the nickname, time, section name, text, like
 * count and comment count. It then hands the thumbnails, reply button and comment list to the
 * PostRowsAdapter helpers with this row's position, so any input they open carries that position.
 * The list starts unset and must be given through setList before loadMoreItem appends pages to it.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 帖子列表(我的/TA的/收藏/好友动态)。每行：头像、昵称、时间、专区、内容、配图、赞数、评论按钮和评论列表。
 * 点一行由页面打开帖子详情；评论按钮和点一条评论通过CommentImpl打开输入框(zonePosition为本行位置)
 */
public class PostAdapter extends PostRowsAdapter<PostInfo> {

	public PostAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 追加下一页
	 */
	public void loadMoreItem(List<PostInfo> more) {
		// Appends to the list set through setList; a null page only refreshes.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the inflation is skipped on reuse; the child views are looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
		}
		ImageView avatarIv = convertView.findViewById(R.id.post_item_avatar_iv);
		TextView nameTv = convertView.findViewById(R.id.post_item_name_tv);
		TextView timeTv = convertView.findViewById(R.id.post_item_time_tv);
		TextView hubTv = convertView.findViewById(R.id.post_item_hub_tv);
		TextView contentTv = convertView.findViewById(R.id.post_item_content_tv);
		LinearLayout imagesLayout = convertView.findViewById(R.id.post_item_images_layout);
		TextView praiseTv = convertView.findViewById(R.id.post_item_praise_tv);
		TextView replyTv = convertView.findViewById(R.id.post_item_reply_tv);
		CommentListLayout commentListLayout = convertView.findViewById(R.id.post_list_item_commentListview);

		final PostInfo post = list.get(position);
		// If the avatar fails to load, a gray circle is shown instead.
		Glide.with(context).load(post.getUser_avatar()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(post.getUser_nickname());
		timeTv.setText(post.getCreat_at());
		hubTv.setText(post.getHub_name());
		contentTv.setText(post.getContent());
		// A null count is shown as zero, for example "赞 0" or "评论 0".
		praiseTv.setText("赞 " + (post.getSupport() == null ? "0" : post.getSupport()));
		replyTv.setText("评论 " + (post.getReplyCount() == null ? "0" : post.getReplyCount()));

		// 配图缩略图，点开看大图
		bindImages(imagesLayout, post.getImages(), post.getImageUrls());

		// 评论这个帖子
		bindReplyButton(replyTv, position);

		// 评论列表，点一条评论则回复那个人
		bindComments(commentListLayout, post.getComments(), position);
		return convertView;
	}
}
