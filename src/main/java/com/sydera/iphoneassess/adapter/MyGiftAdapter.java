/*
 * Lists the user's gift packs and appends pages through loadMore. Each row shows the game icon,
 * pack name, content and exchange code, plus a copy control that puts the code on the clipboard
 * and confirms with a toast. Taps on the row itself are left to the page.
 */
package com.sydera.iphoneassess.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.LiBao;

import java.util.List;

/**
 * 我的礼包：图标、礼包名、内容、兑换码(可复制)。点一行由页面打开礼包详情
 */
public class MyGiftAdapter extends BaseAdapter {
	private Context context;
	private List<LiBao> list;

	public MyGiftAdapter(Context context, List<LiBao> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void loadMore(List<LiBao> more) {
		// Appends to the list given to the constructor, which must therefore be non-null and
		// mutable; a null page only refreshes.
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
	public LiBao getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_gift, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.my_gift_icon_iv);
		TextView nameTv = convertView.findViewById(R.id.my_gift_name_tv);
		TextView contentTv = convertView.findViewById(R.id.my_gift_content_tv);
		TextView codeTv = convertView.findViewById(R.id.my_gift_code_tv);
		TextView copyTv = convertView.findViewById(R.id.my_gift_copy_tv);
		// liBao is final so the copy listener below captures this row's gift. The code line reads,
		// for example, "兑换码：AB12  (已过期)" when the code is "AB12" and the end time is "1", and just
		// "兑换码：" when the code is null and the end time is anything else.
		final LiBao liBao = list.get(position);
		Glide.with(context).load(liBao.getGame_icon()).error(R.drawable.gray_bg).dontAnimate().into(iconIv);
		nameTv.setText(liBao.getHaoname());
		contentTv.setText(liBao.getContent());
		// is_end "1": the gift has expired
		codeTv.setText("兑换码：" + (liBao.getExchangeCode() == null ? "" : liBao.getExchangeCode())
				+ ("1".equals(liBao.getEndtime()) ? "  (已过期)" : ""));
		// The copy listener is replaced on every bind, so a recycled row copies the code of the
		// gift it now shows.
		copyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("code", liBao.getExchangeCode()));
				Toast.makeText(context, "兑换码已复制", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
}
