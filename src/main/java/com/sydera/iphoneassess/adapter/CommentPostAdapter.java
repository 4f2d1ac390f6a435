package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.OtherPersonalTrendsActivity;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 应用详情"评论"页的评论列表。每行：头像、昵称、评分、内容、配图、回复按钮和回复列表。
 * 回复按钮和点一条回复都通过CommentImpl打开输入框(zonePosition为本行位置)
 */
public class CommentPostAdapter extends BaseAdapter {
	private Context context;
	private List<PostInfo> list;
	private CommentImpl commentImpl;

	public CommentPostAdapter(Context context, List<PostInfo> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_post, parent, false);
		}
		ImageView avatarIv = (ImageView) convertView.findViewById(R.id.comment_post_avatar_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.comment_post_name_tv);
		TextView honorTv = (TextView) convertView.findViewById(R.id.comment_post_honor_tv);
		RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.comment_post_ratingbar);
		TextView timeTv = (TextView) convertView.findViewById(R.id.comment_post_time_tv);
		TextView contentTv = (TextView) convertView.findViewById(R.id.comment_post_content_tv);
		LinearLayout imagesLayout = (LinearLayout) convertView.findViewById(R.id.comment_post_images_layout);
		TextView equipmentTv = (TextView) convertView.findViewById(R.id.comment_post_equipment_tv);
		TextView replyTv = (TextView) convertView.findViewById(R.id.comment_post_reply_tv);
		CommentListLayout commentListLayout = (CommentListLayout) convertView.findViewById(R.id.posts_item_commentListview);

		final PostInfo post = list.get(position);
		Glide.with(context).load(post.getUser_avatar()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(post.getUser_nickname());
		honorTv.setText(post.getUser_honor());
		ratingBar.setRating(parseFloat(post.getScore()));
		timeTv.setText(post.getCreat_at());
		contentTv.setText(post.getContent());
		equipmentTv.setText(post.getEquipment());
		replyTv.setText("回复 " + (post.getSupport() == null ? "0" : post.getSupport()));
		avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUser(post.getUser_id());
			}
		});

		// 配图缩略图，点开看原图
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

		// 回复这条评论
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

		// 回复列表，点一条回复则回复那个人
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

	private void openUser(String userId) {
		// user "1" is the official account and has no home page
		if (userId == null || "1".equals(userId)) {
			return;
		}
		Intent intent;
		if (userId.equals(SharedPreferencesUtils.getStringDate("uid"))) {
			intent = new Intent(context, ActivityPersonal.class);
		} else {
			intent = new Intent(context, OtherPersonalTrendsActivity.class);
			intent.putExtra("userid", userId);
		}
		context.startActivity(intent);
	}

	private static float parseFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
