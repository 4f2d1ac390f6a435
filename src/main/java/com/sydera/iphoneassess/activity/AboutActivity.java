/*
 * Shows the installed version name, read from the package manager for this app's own package,
 * under a plain head bar.
 */
package com.sydera.iphoneassess.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydera.iphoneassess.R;

/**
 * 关于: 应用图标、名称与当前版本
 */
public class AboutActivity extends BannerBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_about);
		setColumnText(R.string.about_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		TextView versionTv = findViewById(R.id.about_version_tv);
		// Stays empty when the lookup throws, and a null versionName is also shown as an empty
		// string.
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionTv.setText(getString(R.string.about_version, versionName == null ? "" : versionName));
	}
}
