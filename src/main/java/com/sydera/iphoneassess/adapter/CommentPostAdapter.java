/*
 * Builds each comment row from a PostInfo, filling the avatar, name, honor, score, time, content,
 * device text and reply label. It then hands the images, the reply button and the reply list to
 * the inherited PostRowsAdapter helpers with the row's position. The avatar opens the poster's
 * page: the user's own page when the id matches the stored uid, another user's trends page
 * otherwise. loadMoreItem grows the same list the rows are read from.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.OtherPersonalTrendsActivity;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 应用详情"评论"页的评论列表。每行：头像、昵称、评分、内容、配图、回复按钮和回复列表。
 * 回复按钮和点一条回复都通过CommentImpl打开输入框(zonePosition为本行位置)
 */
public class CommentPostAdapter extends PostRowsAdapter<PostInfo> {

	public CommentPostAdapter(Context context, List<PostInfo> list) {
		// context and list are inherited fields. The list passed in is kept, not copied, so
		// loadMoreItem adds to the caller's list.
		this.context = context;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void loadMoreItem(List<PostInfo> more) {
		// A null page is ignored.
		if (more != null) {
			list.addAll(more);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_post, parent, false);
		}
		ImageView avatarIv = convertView.findViewById(R.id.comment_post_avatar_iv);
		TextView nameTv = convertView.findViewById(R.id.comment_post_name_tv);
		TextView honorTv = convertView.findViewById(R.id.comment_post_honor_tv);
		RatingBar ratingBar = convertView.findViewById(R.id.comment_post_ratingbar);
		TextView timeTv = convertView.findViewById(R.id.comment_post_time_tv);
		TextView contentTv = convertView.findViewById(R.id.comment_post_content_tv);
		LinearLayout imagesLayout = convertView.findViewById(R.id.comment_post_images_layout);
		TextView equipmentTv = convertView.findViewById(R.id.comment_post_equipment_tv);
		TextView replyTv = convertView.findViewById(R.id.comment_post_reply_tv);
		CommentListLayout commentListLayout = convertView.findViewById(R.id.posts_item_commentListview);

		final PostInfo post = list.get(position);
		Glide.with(context).load(post.getUser_avatar()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(post.getUser_nickname());
		honorTv.setText(post.getUser_honor());
		// A missing or malformed score shows as zero stars.
		ratingBar.setRating(parseFloat(post.getScore()));
		timeTv.setText(post.getCreat_at());
		contentTv.setText(post.getContent());
		equipmentTv.setText(post.getEquipment());
		// A null value is shown as 0, giving 回复 0.
		replyTv.setText("回复 " + (post.getSupport() == null ? "0" : post.getSupport()));
		avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUser(post.getUser_id());
			}
		});

		// 配图缩略图，点开看原图
		bindImages(imagesLayout, post.getImages(), post.getImageUrls());

		// 回复这条评论
		bindReplyButton(replyTv, position);

		// 回复列表，点一条回复则回复那个人
		bindComments(commentListLayout, post.getComments(), position);
		return convertView;
	}

	private void openUser(String userId) {
		// user "1" is the official account and has no home page
		if (userId == null || "1".equals(userId)) {
			return;
		}
		Intent intent;
		// The signed-in user's own id opens ActivityPersonal with no extra. Any other id goes to
		// OtherPersonalTrendsActivity with the id as "userid".
		if (userId.equals(SharedPreferencesUtils.getStringDate("uid"))) {
			intent = new Intent(context, ActivityPersonal.class);
		} else {
			intent = new Intent(context, OtherPersonalTrendsActivity.class);
			intent.putExtra("userid", userId);
		}
		context.startActivity(intent);
	}

	/**
	 * Float.parseFloat throws for null as well as for text such as "abc", and both cases return 0;
	 * "4.5" gives 4.5.
	 */
	private static float parseFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
