/*
 * Shows welfare items as RecyclerView rows backed by the list passed to the constructor. loadMore
 * appends later pages into that same list. A tapped row is reported to OnItemclicklistener with
 * its current adapter position. Row filling is a static method that takes its own context and
 * view, so any adapter inflating item_welfare can reuse it.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.Welfare;

import java.util.List;

/**
 * 福利兑换格子(RecyclerView)：商品图、名字、所需金币、剩余数量。点一格交给页面设置的监听
 */
public class WelfareProAdapter extends RecyclerView.Adapter<WelfareProAdapter.WelfareHolder> {
	private Context context;
	/**
	 * Held by reference, not copied: loadMore adds into the caller's list and getList returns it.
	 * When it is null, getItemCount reports 0 rows.
	 */
	private List<Welfare> list;
	private OnItemclicklistener itemclicklistener;

	public WelfareProAdapter(Context context, List<Welfare> list) {
		this.context = context;
		this.list = list;
	}

	public List<Welfare> getList() {
		return list;
	}

	/**
	 * 追加下一页
	 */
	public void loadMore(List<Welfare> more) {
		if (more != null) {
			list.addAll(more);
		}
		// Runs even when more is null, so every visible row is rebound.
		notifyDataSetChanged();
	}

	public void setItemclicklistener(OnItemclicklistener itemclicklistener) {
		this.itemclicklistener = itemclicklistener;
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public WelfareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WelfareHolder(LayoutInflater.from(context).inflate(R.layout.item_welfare, parent, false));
	}

	@Override
	public void onBindViewHolder(final WelfareHolder holder, int position) {
		bind(context, holder.itemView, list.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 监听在点击时才读取，页面每次加载后重设也能生效
				if (itemclicklistener != null) {
					// getAdapterPosition reflects moves and inserts made since binding, and gives
					// RecyclerView.NO_POSITION (-1) for a row being removed.
					itemclicklistener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	/**
	 * 把一个福利绑定到item_welfare的一格(WelfareAdapter也用)
	 */
	static void bind(Context context, View view, Welfare welfare) {
		ImageView picIv = view.findViewById(R.id.welfare_item_pic_iv);
		TextView nameTv = view.findViewById(R.id.welfare_item_name_tv);
		TextView amountTv = view.findViewById(R.id.welfare_item_amount_tv);
		TextView remainTv = view.findViewById(R.id.welfare_item_remain_tv);
		Glide.with(context).load(welfare.getGoods_picture()).error(R.drawable.gray_bg).dontAnimate().into(picIv);
		nameTv.setText(welfare.getGoods_name());
		// Null counts show as zero: an amount of "50" gives "50金币", a null amount "0金币", and a
		// null remain "剩余：0".
		amountTv.setText((welfare.getAmount() == null ? "0" : welfare.getAmount()) + "金币");
		remainTv.setText("剩余：" + (welfare.getRemain() == null ? "0" : welfare.getRemain()));
	}

	static class WelfareHolder extends RecyclerView.ViewHolder {
		WelfareHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemclicklistener {
		void onItemClick(View view, int position);
	}
}
