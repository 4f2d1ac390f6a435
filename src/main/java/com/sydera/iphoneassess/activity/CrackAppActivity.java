/*
 * Supplies the crack list saved by AppUpdataAndCrackUtils and the crack title to
 * CheckedAppListActivity, which shows, checks and reloads the list.
 */
package com.sydera.iphoneassess.activity;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.updataandcrackutil.AppUpdataAndCrackUtils;

import java.util.List;

/**
 * 破解版: 本机安装、服务器上有破解版的应用, 每个带下载按钮.
 * 列表来自AppUpdataAndCrackUtils保存的检测结果; 还没有结果时先检测一次.
 */
public class CrackAppActivity extends CheckedAppListActivity {

	@Override
	protected int getTitleId() {
		return R.string.crack_app_title;
	}

	@Override
	protected List<VqsAppInfo> getList() {
		return AppUpdataAndCrackUtils.getCrackList(this);
	}
}
