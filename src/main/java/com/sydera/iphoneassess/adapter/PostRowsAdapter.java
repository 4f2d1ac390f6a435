package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * Base of the lists of posts and replies (PostAdapter, CommentPostAdapter, PostsCommetAdapter): the
 * rows' image thumbnails, their comment list and reply button, which open the input through
 * CommentImpl with zonePosition set to the row's position.
 */
public abstract class PostRowsAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected CommentImpl commentImpl;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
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
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Thumbnails of the images; a tap opens the image browser on the urls at that index. */
	protected void bindImages(LinearLayout imagesLayout, List<Image> images, final List<String> urls) {
		imagesLayout.removeAllViews();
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
						if (urls != null) {
							BaseUtil.imageBrowser(context, index, urls);
						}
					}
				});
			}
		}
	}

	/** The row's reply button: opens the input for a comment on the row itself. */
	protected void bindReplyButton(View replyTv, final int position) {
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
	}

	/** The comments under the row; a tap on one opens the input to reply to its writer. */
	protected void bindComments(CommentListLayout commentListLayout, final List<CommentBean> comments, final int position) {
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
	}
}
