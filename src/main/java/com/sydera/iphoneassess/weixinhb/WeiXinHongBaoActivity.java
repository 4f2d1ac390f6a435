package com.sydera.iphoneassess.weixinhb;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BannerBaseActivity;
import com.sydera.iphoneassess.util.ToastUtil;

/**
 * 微信红包: 说明自动抢红包的用法, 按钮打开系统的辅助功能设置以开启它
 */
public class WeiXinHongBaoActivity extends BannerBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_weixin_hongbao);
		setColumnText(R.string.weixin_hongbao_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		findViewById(R.id.weixin_hongbao_open_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.weixin_hongbao_open_tv) {
			try {
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			} catch (Exception e) {
				ToastUtil.showToast(this, getString(R.string.weixin_hongbao_no_setting));
			}
		}
	}
}
