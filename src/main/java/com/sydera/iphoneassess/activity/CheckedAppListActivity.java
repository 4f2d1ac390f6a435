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
 * Base of the lists of installed apps that the check of AppUpdataAndCrackUtils found (updates,
 * cracks), each with a download button. The list comes from the check's saved result; when there is
 * none yet, the check runs first.
 */
public abstract class CheckedAppListActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private VqsAppItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_check_list);
		setColumnText(getTitleId());
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = findViewById(R.id.app_check_listview);
		errorLayout = findViewById(R.id.app_check_error_layout);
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
		List<VqsAppInfo> list = getList();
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

	/** The head bar's title. */
	protected abstract int getTitleId();

	/** The apps the saved check found for this list. */
	protected abstract List<VqsAppInfo> getList();
}
