package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.List;

/**
 * 帖子详情的回复列表。每行：头像、昵称、楼层、时间、设备、内容、配图、楼中楼评论。
 * postId和master(楼主id)由页面传入，行的绑定用不到。点一行由页面处理(回复这条)；
 * 点一条楼中楼评论通过CommentImpl打开输入框(zonePosition为本行在适配器中的位置)
 */
public class PostsCommetAdapter extends BaseAdapter {
	private Context context;
	private String postId;
	private String master;
	private List<ReplyInfo> list;
	private ListView listView;
	private CommentImpl commentImpl;

	public PostsCommetAdapter(Context context, String postId, String master) {
		this.context = context;
		this.postId = postId;
		this.master = master;
	}

	public List<ReplyInfo> getList() {
		return list;
	}

	public void setList(List<ReplyInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setCommentImpl(CommentImpl commentImpl) {
		this.commentImpl = commentImpl;
	}

	/**
	 * 追加下一页
	 */
	public void loadMoreItem(List<ReplyInfo> more) {
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ReplyInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_posts_comment, parent, false);
		}
		ImageView avatarIv = (ImageView) convertView.findViewById(R.id.posts_comment_avatar_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.posts_comment_name_tv);
		TextView floorTv = (TextView) convertView.findViewById(R.id.posts_comment_floor_tv);
		TextView timeTv = (TextView) convertView.findViewById(R.id.posts_comment_time_tv);
		TextView clientTv = (TextView) convertView.findViewById(R.id.posts_comment_client_tv);
		TextView contentTv = (TextView) convertView.findViewById(R.id.posts_comment_content_tv);
		LinearLayout imagesLayout = (LinearLayout) convertView.findViewById(R.id.posts_comment_images_layout);
		CommentListLayout commentListLayout = (CommentListLayout) convertView.findViewById(R.id.posts_item_commentListview);

		final ReplyInfo reply = list.get(position);
		Glide.with(context).load(reply.getReplyUserIcon()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(reply.getReplyUserName());
		floorTv.setText(reply.getFloor() == null || reply.getFloor().length() == 0 ? "" : reply.getFloor() + "楼");
		timeTv.setText(reply.getReplyTime());
		clientTv.setText(reply.getReplyClient());
		contentTv.setText(reply.getReplyContent());

		// 配图缩略图，点开看原图
		imagesLayout.removeAllViews();
		List<Image> images = reply.getImages();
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
						if (reply.getImageurls() != null) {
							BaseUtil.imageBrowser(context, index, reply.getImageurls());
						}
					}
				});
			}
		}

		// 楼中楼评论，点一条则回复那个人
		final List<CommentBean> comments = reply.getCommentBeans();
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
