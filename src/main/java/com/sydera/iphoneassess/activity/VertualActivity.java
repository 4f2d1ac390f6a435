/*
 * Lists the apps returned by VertualUtils.findAllApps in a ListView, each row with an uninstall
 * and a start button. The adapter and its row holder read the activity's models field directly, so
 * that list is both the data source and the state every row action edits. Start hands the row's
 * package name to LoadActivity under the "pkg" extra. Uninstall removes the row only when
 * VertualUtils.uninstallApp reports success. The error layout stays shown while the list is empty
 * and is shown again when the last app is removed.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.virtual.AppModel;
import com.virtual.VertualUtils;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 *  虚拟运行界面
 */
public class VertualActivity extends BannerBaseActivity {
	private LoadDataErrorLayout errorLayout;
	private ListView vertual_listview;
	/**
	 * Starts as an empty list, so getCount and the size check in getVertualData work even when
	 * loading throws. getVertualData replaces this list rather than filling it, which is why the
	 * adapter reads the field instead of keeping its own reference.
	 */
	private List<AppModel> models = new ArrayList<AppModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_vertual_list);
		hiddenIcon();
		setColumnText("安全运行");
		initview();
		getVertualData();
	}

	private void initview() {
		vertual_listview = ViewUtils.find(VertualActivity.this, R.id.vertual_listview);
		vertual_listview.setAdapter(new AppAdapter());
		errorLayout = ViewUtils.find(VertualActivity.this, R.id.load_data_error_layout);
		errorLayout.showNetErrorLayout(3);

	}

	private void getVertualData() {
		try {
			// If this throws, models keeps its earlier empty list and the error layout stays
			// visible.
			models = VertualUtils.findAllApps(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (models.size() > 0) {
			errorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		errorLayout.hideLoadLayout();
		super.onDestroy();
	}

	/**
	 * Reads count and items from the shared models field on every call, so it sees the list that
	 * getVertualData assigned and any later removals.
	 */
	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VertualHolder holder = null;
			// Recycled row views carry their holder as the tag, so only a fresh view is inflated
			// and searched for its children.
			if (OtherUtils.isEmpty(convertView)) {
				convertView = View.inflate(VertualActivity.this, R.layout.vertual_item_layout, null);
				holder = new VertualHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (VertualHolder) convertView.getTag();
			}
			// Binding is redone on every call, which also re-attaches the click listeners with the
			// current position.
			holder.updata(position, this);
			return convertView;
		}

	}

	class VertualHolder {
		private View v;
		private ImageView vertual_icon;
		private TextView vertual_title;
		private TextView vertual_start;
		private TextView vertual_shortcut, player_count;
		private TextView vertual_uninstall;

		public VertualHolder(View view) {
			v = view;
			vertual_icon = ViewUtils.find(v, R.id.vertual_icon);
			vertual_title = ViewUtils.find(v, R.id.vertual_title);
			vertual_start = ViewUtils.find(v, R.id.vertual_start);
			player_count = ViewUtils.find(v, R.id.player_count);
			vertual_shortcut = ViewUtils.find(v, R.id.vertual_shortcut);
			vertual_uninstall = ViewUtils.find(v, R.id.vertual_uninstall);
			// The shortcut button is hidden for every row.
			vertual_shortcut.setVisibility(View.GONE);
		}

		public void updata(final int position, final AppAdapter adapter) {
			vertual_icon.setImageDrawable(models.get(position).icon);
			vertual_title.setText(models.get(position).name);
			player_count.setText(new Random().nextInt(10000) + "人正在玩");
			vertual_uninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is the one captured at bind time. After a removal,
					// notifyDataSetChanged rebinds the rows and each listener captures its row's
					// new index; for example, removing row 1 of 3 makes the former row 2 rebind as
					// position 1.
					if (VertualUtils.uninstallApp(models.get(position).packageName)) {
						models.remove(position);
						// Shows the error layout again once the last app is gone, the same rule
						// getVertualData applies at load.
						if (models.size() == 0) {
							errorLayout.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			vertual_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VertualActivity.this, LoadActivity.class);
					intent.putExtra("pkg", models.get(position).packageName);
					startActivity(intent);
				}
			});
		}
	}

}
