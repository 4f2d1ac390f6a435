/*
 * Binds a post's replies: an avatar in a circle, the name, floor label, time, client and content,
 * then thumbnails and nested comments through the base helpers. It passes the row position, so
 * input opened from a nested comment targets this reply. No reply button is bound here. The list
 * must be given through setList before loadMoreItem appends pages to it.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 帖子详情的回复列表。每行：头像、昵称、楼层、时间、设备、内容、配图、楼中楼评论。
 * postId和master(楼主id)由页面传入，行的绑定用不到。点一行由页面处理(回复这条)；
 * 点一条楼中楼评论通过CommentImpl打开输入框(zonePosition为本行在适配器中的位置)
 */
public class PostsCommetAdapter extends PostRowsAdapter<ReplyInfo> {
	private String postId;
	private String master;
	private ListView listView;

	public PostsCommetAdapter(Context context, String postId, String master) {
		this.context = context;
		this.postId = postId;
		this.master = master;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * 追加下一页
	 */
	public void loadMoreItem(List<ReplyInfo> more) {
		// Appends to the list set through setList; a null page only refreshes.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_posts_comment, parent, false);
		}
		ImageView avatarIv = convertView.findViewById(R.id.posts_comment_avatar_iv);
		TextView nameTv = convertView.findViewById(R.id.posts_comment_name_tv);
		TextView floorTv = convertView.findViewById(R.id.posts_comment_floor_tv);
		TextView timeTv = convertView.findViewById(R.id.posts_comment_time_tv);
		TextView clientTv = convertView.findViewById(R.id.posts_comment_client_tv);
		TextView contentTv = convertView.findViewById(R.id.posts_comment_content_tv);
		LinearLayout imagesLayout = convertView.findViewById(R.id.posts_comment_images_layout);
		CommentListLayout commentListLayout = convertView.findViewById(R.id.posts_item_commentListview);

		final ReplyInfo reply = list.get(position);
		// If the avatar fails to load, a gray circle is shown instead.
		Glide.with(context).load(reply.getReplyUserIcon()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(reply.getReplyUserName());
		// A floor of "3" shows as "3楼"; a null or empty floor leaves the label blank rather than
		// showing "null楼".
		floorTv.setText(reply.getFloor() == null || reply.getFloor().length() == 0 ? "" : reply.getFloor() + "楼");
		timeTv.setText(reply.getReplyTime());
		clientTv.setText(reply.getReplyClient());
		contentTv.setText(reply.getReplyContent());

		// 配图缩略图，点开看原图
		bindImages(imagesLayout, reply.getImages(), reply.getImageurls());

		// 楼中楼评论，点一条则回复那个人
		bindComments(commentListLayout, reply.getCommentBeans(), position);
		return convertView;
	}
}
