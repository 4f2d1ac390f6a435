package com.sydera.iphoneassess.app;

import android.content.Context;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.SystemSetActivity;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * VqsApp's start: the first launch's settings, push following the message setting, and the kit answer.
 */
public class VqsAppTest extends AppTestBase {

	/** A new launch of the app process's Application (same stored settings). */
	private static void relaunch() {
		RuntimeEnvironment.getApplication().onCreate();
	}

	@Test
	public void firstLaunchDefaultsAreWrittenOnceAndPushFollowsTheMessageSetting() {
		RuntimeEnvironment.getApplication().getSharedPreferences("vqs_config", Context.MODE_PRIVATE).edit().clear().commit();
		MiPushClient.recorded.clear();
		relaunch();
		assertTrue(SharedPreferencesUtils.getBooleanDate("system_set_item_show_image_type"));
		// written with setBooleanDates, read with getBooleanDate: push registered
		assertTrue(SharedPreferencesUtils.getBooleanDate("system_set_item_multi_message_type"));
		assertTrue(MiPushClient.recorded.contains("register:" + VqsApp.APP_ID));

		// the user turns images and messages off in the settings screen; the next launch keeps that
		SystemSetActivity set = launch(SystemSetActivity.class, null);
		((CheckBox) set.findViewById(R.id.system_set_show_image_cb)).performClick();
		((CheckBox) set.findViewById(R.id.system_set_multi_message_cb)).performClick();
		MiPushClient.recorded.clear();
		relaunch();
		assertFalse(SharedPreferencesUtils.getBooleanDate("system_set_item_show_image_type"));
		assertFalse(MiPushClient.recorded.contains("register:" + VqsApp.APP_ID));
	}

	/** xutils keeps the kit answer 12 h and then trusts it: drop it so this launch asks the server. */
	private static void clearHttpCache() {
		try {
			x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void kitAnswerFillsTheSearchBlacklistAndTheAdsSetting() {
		JSONObject kit = server.data().getJSONObject("kit");
		String ads = kit.getString("game_open_run_ads");
		kit.put("game_open_run_ads", "1");
		server.data().getJSONArray("blacklist").add("测试禁词");
		try {
			idle(300);
			clearHttpCache();
			VqsApp.blackls = new ArrayList<>();
			relaunch();
			assertTrue(waitFor(() -> VqsApp.blackls.contains("测试禁词") && VqsApp.blackls.contains("外挂")));
			assertTrue(waitFor(() -> SharedPreferencesUtils.getBooleanDate("adopen")));
			assertTrue(SharedPreferencesUtils.getStringDate("yule_url").endsWith("/web/yule"));
		} finally {
			kit.put("game_open_run_ads", ads);
			server.data().getJSONArray("blacklist").remove("测试禁词");
			clearHttpCache();
		}
	}
}
