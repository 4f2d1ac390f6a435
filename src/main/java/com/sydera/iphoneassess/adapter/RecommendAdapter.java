/*
 * Builds one list row per recommendation slot from a RecommendBean holding its position_info and
 * position_data list. getView hides slots with no info or no data, sets the title and the "more"
 * link, then fills either a picture strip or an app strip depending on the slot's position code.
 * Picture items may carry their own game strip, built by getPicView. Each strip gets a fresh child
 * adapter on every bind, and clicks are routed back through the CommentListLayout item listener by
 * index.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.HomeHanlderActivity;
import com.sydera.iphoneassess.entity.RecommendBean;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * 首页精选的推荐位列表，一个推荐位一行：标题、副标题、"更多"(按广告位打开HomeHanlderActivity)和内容。
 * 内容按position_info.position：
 * "2" 图片位，每项一张图(thumb)，点图按relation_type跳转(IntentUtils.homeJump)；
 * "3" 专题位，每项一张图加一排游戏(appInfos，RecommendItemThreeAdapter)；
 * 其它 一排应用(RecommendItemAdapter)，点应用打开详情。
 * 没有数据的推荐位(如豌豆荚/腾讯源还没拿到)整行隐藏
 */
public class RecommendAdapter extends BaseAdapter {
	/**
	 * The activity is used to inflate views, to load images with Glide and to start the pages that
	 * clicks open.
	 */
	private Activity activity;
	/**
	 * This list is appended to in place by onLoadMore, so it must be non-null and mutable.
	 */
	private List<RecommendBean> list;

	public RecommendAdapter(Activity activity, List<RecommendBean> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void onLoadMore(List<RecommendBean> more) {
		// A null page adds nothing, but the list is still refreshed.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	/**
	 * 回到页面时重建各行，下载按钮重新读取下载/安装状态
	 */
	public void updateAdapter() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RecommendBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_recommend, parent, false);
		}
		View contentLayout = convertView.findViewById(R.id.recommend_content_layout);
		TextView titleTv = convertView.findViewById(R.id.recommend_title_tv);
		TextView secondTitleTv = convertView.findViewById(R.id.recommend_second_title_tv);
		TextView moreTv = convertView.findViewById(R.id.recommend_more_tv);
		CommentListLayout appsLayout = convertView.findViewById(R.id.recommend_apps_layout);
		View appsScroll = convertView.findViewById(R.id.recommend_apps_scroll);
		LinearLayout picsLayout = convertView.findViewById(R.id.recommend_pics_layout);

		RecommendBean bean = list.get(position);
		final position_info info = bean.getPosition_info();
		final List<position_data> datas = bean.getPosition_datas();
		// Only the inner content is hidden and the row view is still returned, so the ListView
		// keeps one row per bean and positions stay aligned with the list.
		if (info == null || !OtherUtils.isListNotEmpty(datas)) {
			contentLayout.setVisibility(View.GONE);
			return convertView;
		}
		contentLayout.setVisibility(View.VISIBLE);
		titleTv.setText(info.getTitle());
		secondTitleTv.setText(info.getSecond_title());
		// The link is hidden when the slot has no id. Its listener is set either way but can't be
		// clicked while hidden.
		moreTv.setVisibility(OtherUtils.isNotEmpty(info.getId()) ? View.VISIBLE : View.GONE);
		moreTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The whole position_info goes to the next page as a Serializable under the key
				// "info".
				bundle.putSerializable("info", info);
				IntentUtils.goTo(activity, HomeHanlderActivity.class, bundle);
			}
		});

		// A recycled row may hold views from another slot, so both containers are emptied before
		// refilling.
		picsLayout.removeAllViews();
		appsLayout.removeAllViews();
		if ("2".equals(info.getPosition()) || "3".equals(info.getPosition())) {
			appsScroll.setVisibility(View.GONE);
			picsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < datas.size(); i++) {
				// Only code "3" asks for game strips. For a slot with code "2" and three data
				// items, three plain picture views are added.
				picsLayout.addView(getPicView(datas.get(i), "3".equals(info.getPosition()), picsLayout));
			}
		} else {
			appsScroll.setVisibility(View.VISIBLE);
			picsLayout.setVisibility(View.GONE);
			// A new child adapter is made for every bind rather than reusing the row's old one.
			RecommendItemAdapter adapter = new RecommendItemAdapter(activity, datas);
			appsLayout.setAdapter(adapter);
			appsLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
				@Override
				public void onItemClick(int index) {
					// The clicked index is the index into this slot's datas. The item is converted
					// to a VqsAppInfo before its detail page is opened.
					IntentUtils.goToAppContentPagerOrCompilationsPager(BaseUtil.changePositiondata2vqs(datas.get(index)), activity);
				}
			});
			adapter.notifyChanged();
		}
		return convertView;
	}

	/**
	 * 一张图；专题位在图下加一排游戏
	 */
	private View getPicView(final position_data data, boolean withGames, ViewGroup parent) {
		// The view is inflated without being attached; the caller adds it to the picture strip.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_recommend_pic, parent, false);
		ImageView picIv = view.findViewById(R.id.recommend_pic_iv);
		CommentListLayout gamesLayout = view.findViewById(R.id.recommend_pic_games_layout);
		View gamesScroll = view.findViewById(R.id.recommend_pic_games_scroll);
		// The same gray drawable is shown while loading and on failure.
		Glide.with(activity).load(data.getThumb()).placeholder(R.drawable.gray_bg_long).error(R.drawable.gray_bg_long).into(picIv);
		picIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.homeJump(activity, data.getRelation_type(), data);
			}
		});
		final List<VqsAppInfo> games = data.getAppInfos();
		// The game strip appears only for topic slots whose item has a non-empty game list.
		// Otherwise it is set to GONE explicitly, including for topic items with no games.
		if (withGames && OtherUtils.isListNotEmpty(games)) {
			gamesScroll.setVisibility(View.VISIBLE);
			RecommendItemThreeAdapter adapter = new RecommendItemThreeAdapter(activity, games);
			gamesLayout.setAdapter(adapter);
			gamesLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
				@Override
				public void onItemClick(int index) {
					// The index refers to this picture item's own game list, not to the slot's
					// datas.
					IntentUtils.goToAppContentPagerOrCompilationsPager(games.get(index), activity);
				}
			});
			adapter.notifyChanged();
		} else {
			gamesScroll.setVisibility(View.GONE);
		}
		return view;
	}
}
