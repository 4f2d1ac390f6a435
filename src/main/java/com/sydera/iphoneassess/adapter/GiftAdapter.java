/*
 * Paged gift list. The constructor attaches an item click listener to the given ListView. setList
 * appends later pages and redraws, and getView fills the icon, name, content, remaining count and
 * get label. Both the row and its get button open GameGiftDetailsActivity with the gift's haoid
 * under "gifId".
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.entity.GameGiftEntity;
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.List;

/**
 * 礼包列表。点一行或"领取"打开礼包详情，领取在详情页完成
 */
public class GiftAdapter extends BaseAdapter {
	private Context context;
	private List<GameGiftEntity> list;

	public GiftAdapter(Context context, List<GameGiftEntity> list, ListView listview) {
		this.context = context;
		this.list = list;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the ListView, not the list, keeps positions right when
				// header rows shift them. Header and footer rows, whose items are not
				// GameGiftEntity, fail the type check and are ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof GameGiftEntity) {
					openGift((GameGiftEntity) item);
				}
			}
		});
	}

	private void openGift(GameGiftEntity gift) {
		Bundle bundle = new Bundle();
		bundle.putString("gifId", gift.getHaoid());
		IntentUtils.goTo(context, GameGiftDetailsActivity.class, bundle);
	}

	/**
	 * 追加下一页
	 */
	public void setList(List<GameGiftEntity> more) {
		// A null page adds nothing but still redraws. The list given to the constructor must be
		// non-null and modifiable for appending to work.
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
	public GameGiftEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the row itself is reused; its child views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.gift_item_icon_iv);
		TextView nameTv = convertView.findViewById(R.id.gift_item_name_tv);
		TextView contentTv = convertView.findViewById(R.id.gift_item_content_tv);
		TextView remainTv = convertView.findViewById(R.id.gift_item_remain_tv);
		TextView getTv = convertView.findViewById(R.id.gift_item_get_tv);
		final GameGiftEntity gift = list.get(position);
		Glide.with(context).load(gift.getGame_icon()).error(R.drawable.gray_bg).dontAnimate().into(iconIv);
		nameTv.setText(gift.getHaoname());
		contentTv.setText(gift.getContent());
		// A missing remain value is shown as "剩余：0".
		remainTv.setText("剩余：" + (gift.getRemain() == null ? "0" : gift.getRemain()));
		// get "0" means this user already took a code
		getTv.setText("0".equals(gift.getGet()) ? "已领取" : "领取");
		// The button is bound again on each bind, so a recycled row opens its current gift.
		getTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGift(gift);
			}
		});
		return convertView;
	}
}
