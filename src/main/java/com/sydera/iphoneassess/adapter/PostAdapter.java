package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 帖子列表(我的/TA的/收藏/好友动态)。每行：头像、昵称、时间、专区、内容、配图、赞数、评论按钮和评论列表。
 * 点一行由页面打开帖子详情；评论按钮和点一条评论通过CommentImpl打开输入框(zonePosition为本行位置)
 */
public class PostAdapter extends BaseAdapter {
	private Context context;
	private List<PostInfo> list;
	private CommentImpl commentImpl;

	public PostAdapter(Context context) {
		this.context = context;
	}

	public List<PostInfo> getList() {
		return list;
	}

	public void setList(List<PostInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加下一页
	 */
	public void loadMoreItem(List<PostInfo> more) {
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	public void setCommentImpl(CommentImpl commentImpl) {
		this.commentImpl = commentImpl;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public PostInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
		}
		ImageView avatarIv = (ImageView) convertView.findViewById(R.id.post_item_avatar_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.post_item_name_tv);
		TextView timeTv = (TextView) convertView.findViewById(R.id.post_item_time_tv);
		TextView hubTv = (TextView) convertView.findViewById(R.id.post_item_hub_tv);
		TextView contentTv = (TextView) convertView.findViewById(R.id.post_item_content_tv);
		LinearLayout imagesLayout = (LinearLayout) convertView.findViewById(R.id.post_item_images_layout);
		TextView praiseTv = (TextView) convertView.findViewById(R.id.post_item_praise_tv);
		TextView replyTv = (TextView) convertView.findViewById(R.id.post_item_reply_tv);
		CommentListLayout commentListLayout = (CommentListLayout) convertView.findViewById(R.id.post_list_item_commentListview);

		final PostInfo post = list.get(position);
		Glide.with(context).load(post.getUser_avatar()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(post.getUser_nickname());
		timeTv.setText(post.getCreat_at());
		hubTv.setText(post.getHub_name());
		contentTv.setText(post.getContent());
		praiseTv.setText("赞 " + (post.getSupport() == null ? "0" : post.getSupport()));
		replyTv.setText("评论 " + (post.getReplyCount() == null ? "0" : post.getReplyCount()));

		// 配图缩略图，点开看大图
		imagesLayout.removeAllViews();
		List<Image> images = post.getImages();
		imagesLayout.setVisibility(images == null || images.isEmpty() ? View.GONE : View.VISIBLE);
		if (images != null) {
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			for (int i = 0; i < images.size(); i++) {
				final int index = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = size / 16;
				imagesLayout.addView(imageView, params);
				Glide.with(context).load(images.get(i).getUrl()).error(R.drawable.gray_bg).dontAnimate().into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (post.getImageUrls() != null) {
							BaseUtil.imageBrowser(context, index, post.getImageUrls());
						}
					}
				});
			}
		}

		// 评论这个帖子
		replyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentImpl != null) {
					BaseUtil config = new BaseUtil();
					config.zonePosition = position;
					config.commentType = BaseUtil.Type.PUBLIC;
					commentImpl.showEditText(config);
				}
			}
		});

		// 评论列表，点一条评论则回复那个人
		final List<CommentBean> comments = post.getComments();
		CommentReplyAdapter replyAdapter = new CommentReplyAdapter(context, comments);
		commentListLayout.setAdapter(replyAdapter);
		replyAdapter.notifyDataSetChanged();
		commentListLayout.setVisibility(replyAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
		commentListLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
			@Override
			public void onItemClick(int commentPosition) {
				if (commentImpl != null) {
					BaseUtil config = new BaseUtil();
					config.zonePosition = position;
					config.commentPosition = commentPosition;
					config.commentType = BaseUtil.Type.REPLY;
					config.replyUser = comments.get(commentPosition).getReplyUser();
					commentImpl.showEditText(config);
				}
			}
		});
		return convertView;
	}
}
