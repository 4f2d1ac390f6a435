package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.updataandcrackutil.AppUpdataAndCrackUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.List;

/**
 * 破解版: 本机安装、服务器上有破解版的应用, 每个带下载按钮.
 * 列表来自AppUpdataAndCrackUtils保存的检测结果; 还没有结果时先检测一次.
 */
public class CrackAppActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private VqsAppItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_check_list);
		setColumnText(R.string.crack_app_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = (RefreshListview) findViewById(R.id.app_check_listview);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.app_check_error_layout);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		errorLayout.setReLoadBtnListener(this);
		if (AppUpdataAndCrackUtils.hasChecked()) {
			showList();
		} else {
			check();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void check() {
		AppUpdataAndCrackUtils.saveInfoToShareP(this, new AppUpdataAndCrackUtils.OnCheckListener() {
			@Override
			public void onChecked(boolean success) {
				if (isFinishing()) {
					return;
				}
				if (success) {
					showList();
				} else {
					errorLayout.showNetErrorLayout(2);
				}
			}
		});
	}

	private void showList() {
		List<VqsAppInfo> list = AppUpdataAndCrackUtils.getCrackList(this);
		if (list.isEmpty()) {
			errorLayout.showNetErrorLayout(3);
			return;
		}
		errorLayout.hideLoadLayout();
		adapter = new VqsAppItemAdapter(this, list, listview, this);
		listview.setAdapter(adapter);
	}

	@Override
	public void clickRefresh() {
		check();
	}
}
