package com.sydera.iphoneassess.app;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.SystemSetActivity;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	/** The start's update check on WiFi, with a newer version on the server, follows the two upgrade settings. */
	@Test
	public void startUpdateCheckFollowsTheUpgradeSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		JSONObject self = server.data().getJSONObject("self");
		self.put("version", 101);
		try {
			clearHttpCache();
			// reminder off: no prompt
			SharedPreferencesUtils.setBooleanDate("system_set_item_zero_flow_upgrade_type", false);
			SharedPreferencesUtils.setBooleanDate("system_set_item_app_upgrade_prompt_type", false);
			launch(MainActivity.class, null);
			idle(1500);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// reminder on: the prompt
			SharedPreferencesUtils.setBooleanDate("system_set_item_app_upgrade_prompt_type", true);
			launch(MainActivity.class, null);
			assertTrue(waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("发现新版本")));
			final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// zero-flow upgrade on: the new version downloads without asking
			SharedPreferencesUtils.setBooleanDate("system_set_item_zero_flow_upgrade_type", true);
			launch(MainActivity.class, null);
			assertTrue(waitFor(() -> DownloadManager.getDownloadInfo("com.sydera.iphoneassess").getStatevalue() == DownloadState.FINISHED.value()));
			assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			self.put("version", 100);
			clearHttpCache();
			DownloadInfo info = DownloadManager.getDownloadInfo("com.sydera.iphoneassess");
			if (info != null) {
				DownloadManager.getInstance().removeDownload(info);
			}
		}
	}
}
