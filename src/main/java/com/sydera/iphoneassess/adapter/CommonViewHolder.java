/*
 * Pairs an inflated row with a cache of its child views, so recycled rows skip repeated
 * findViewById searches. The holder is stored as the row's tag, which is how get finds it again.
 * The setters return the holder so calls can be chained.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.view.GlideCircleCorner;

/**
 * CommonAdapter的行持有者：缓存行内按id找到的控件
 */
public class CommonViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;
	private Context context;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get depends on this tag to recover the holder from a recycled row.
		convertView.setTag(this);
	}

	/**
	 * 复用convertView的持有者，没有时新建一行
	 */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// The cast assumes the convertView was created here with the same layout; a view carrying
		// another kind of tag throws ClassCastException.
		return (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// The first request for an id searches the row, and later requests are served from the
		// cache.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * 圆角加载图片
	 */
	public CommonViewHolder setCornerImageUrl(int viewId, String url) {
		ImageView imageView = (ImageView) getView(viewId);
		// The view must be an ImageView. A failed load shows gray_bg, and dontAnimate skips
		// Glide's cross-fade.
		Glide.with(context).load(url).transform(new GlideCircleCorner(context)).error(R.drawable.gray_bg).dontAnimate().into(imageView);
		return this;
	}

	public CommonViewHolder setOnclickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
