/*
 * Shows five boolean settings as check boxes, each backed by a SharedPreferences key. A box's new
 * state is written back as soon as it is toggled. Only the message key has a side effect: checking
 * it registers and resumes Mi push, and unchecking it pauses push.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 系统设置: 显示与切换VqsApp首次启动时写入的各项设置; 消息推送的开关同时恢复或暂停推送
 */
public class SystemSetActivity extends BannerBaseActivity {

	/**
	 * These strings are the stored keys; renaming one makes its box read and write a different
	 * entry than before.
	 */
	static final String SHOW_IMAGE = "system_set_item_show_image_type";
	static final String ZERO_FLOW_UPGRADE = "system_set_item_zero_flow_upgrade_type";
	static final String ROOT_USER_INSTALL = "system_set_item_root_user_install_type";
	static final String APP_UPGRADE_PROMPT = "system_set_item_app_upgrade_prompt_type";
	static final String MULTI_MESSAGE = "system_set_item_multi_message_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_system_set);
		setColumnText(R.string.system_set_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		bind(R.id.system_set_show_image_cb, SHOW_IMAGE);
		bind(R.id.system_set_zero_flow_upgrade_cb, ZERO_FLOW_UPGRADE);
		bind(R.id.system_set_root_install_cb, ROOT_USER_INSTALL);
		bind(R.id.system_set_upgrade_prompt_cb, APP_UPGRADE_PROMPT);
		bind(R.id.system_set_multi_message_cb, MULTI_MESSAGE);
	}

	/**
	 * 选框显示存储的值, 点击后写回
	 */
	private void bind(int id, final String key) {
		CheckBox checkBox = findViewById(id);
		// The stored state is applied before the listener is attached, so filling the box neither
		// writes the value back nor toggles push.
		checkBox.setChecked(SharedPreferencesUtils.getBooleanDate(key));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtils.setBooleanDate(key, isChecked);
				if (MULTI_MESSAGE.equals(key)) {
					setPush(isChecked);
				}
			}
		});
	}

	private void setPush(boolean on) {
		if (on) {
			// Each check registers with the app's id and key before resuming, so resume always
			// follows a registration.
			MiPushClient.registerPush(getApplicationContext(), VqsApp.APP_ID, VqsApp.APP_KEY);
			MiPushClient.resumePush(getApplicationContext(), null);
		} else {
			MiPushClient.pausePush(getApplicationContext(), null);
		}
	}
}
