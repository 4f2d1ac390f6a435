/*
 * Caches the views of a recommendation card for RecyclerView use. Both constructors look up the
 * same view ids through init, and the three-argument one also keeps an app entry and an activity.
 */
package com.sydera.iphoneassess.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.download.home.view.ImgProgress;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

public class MyRecyclerViewHolder extends RecyclerView.ViewHolder{
	public ImgProgress iconIv;
    public TextView nameTv;
    public TextView sizeTv;
    public TextView downCountTv;
    public LinearLayout layout;
    private VqsAppInfo appinfo;
    private Activity activity;
    private ImgProgress downButton;
    
	/**
	 * Lookups happen after super so itemView is set. Any id that is missing from the inflated
	 * layout leaves its field null.
	 */
	public MyRecyclerViewHolder(View view) {
		super(view);
		init(view);
	}
	public MyRecyclerViewHolder(View view,VqsAppInfo appinfo,Activity activity) {
		super(view);
		this.appinfo = appinfo;
		this.activity = activity;
		init(view);
	}
	private void init(View convertView) {
		iconIv = convertView.findViewById(R.id.recommend_item_icon_iv);
		nameTv = convertView.findViewById(R.id.recommend_item_name_tv);
		sizeTv = convertView.findViewById(R.id.recommend_item_size_tv);
		downCountTv = convertView.findViewById(R.id.recommend_item_downcount_tv);
		layout = convertView.findViewById(R.id.recommend_item_layout);
	}
}
