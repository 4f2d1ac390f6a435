/*
 * Tests open MainActivity's manager tab, which is main pager item 4, and the screens it leads to,
 * checking their lists, stored counts, started intents and loaded pages. install writes a package
 * file of a chosen size and registers a PackageInfo through the shadow package manager, so the
 * screens that read installed apps see it. checkUpdatesAndCracks then runs the check that writes
 * the counts which the tab's red dots read. Push calls are checked through MiPushClient.recorded,
 * and the red packet service is given made-up accessibility events and a node tree.
 */
package com.sydera.iphoneassess.manager;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AboutActivity;
import com.sydera.iphoneassess.activity.CrackAppActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.MyWebViewActivity;
import com.sydera.iphoneassess.activity.SearchActivity2;
import com.sydera.iphoneassess.activity.SystemSetActivity;
import com.sydera.iphoneassess.activity.UpdateAppActivity;
import com.sydera.iphoneassess.activity.WebViewActivity3;
import com.sydera.iphoneassess.appuninstalls.AppUnInstallManagerActivity;
import com.sydera.iphoneassess.appuninstalls.InstalledAppInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.mobilephoneclears.MobilePhoneCacheClearActivity;
import com.sydera.iphoneassess.updataandcrackutil.AppUpdataAndCrackUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.weixinhb.HongBaoService;
import com.sydera.iphoneassess.weixinhb.WeiXinHongBaoActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager tab (score and clean, its entries and red dots) and the tool, settings and web screens it opens. */
public class ManagerJobsTest extends AppTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static View managerTab() {
		MainActivity m = launch(MainActivity.class, null);
		((ViewPager) m.findViewById(R.id.main_viewpager)).setCurrentItem(4);
		idle(300);
		Fragment f = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":4");
		return f.getView();
	}

	/** An installed app whose package file has the given size. */
	private static void install(String pkg, String label, String version, int size) throws Exception {
		// The file sits in the parent of the cache directory and holds size zero bytes, so its
		// length equals size; the sort by size below relies on this.
		File apk = new File(app().getCacheDir().getParentFile(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[size]);
		}
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = version;
		p.firstInstallTime = 1700000000000L;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		// sourceDir points at the file, which is where a screen can read the package size.
		p.applicationInfo.sourceDir = apk.getPath();
		// The shadow package manager adds the package, so queries for installed apps return it.
		shadowOf(app().getPackageManager()).installPackage(p);
	}

	/** The row of the list showing the text. */
	private static View row(ListView list, String text) {
		// Only rows that are laid out are children, so this returns null for a row that is off
		// screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		// A null adapter gives an empty string, so waitFor can poll before the list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof VqsAppInfo) {
				sb.append(((VqsAppInfo) o).getTitle()).append(',');
			} else if (o instanceof InstalledAppInfo) {
				// Installed apps add their app names; store apps add their titles. For example,
				// the result can be "大应用,中应用,小应用,".
				sb.append(((InstalledAppInfo) o).getAppName()).append(',');
			}
		}
		return sb.toString();
	}

	/** The activity the app started last (MainActivity may start others when it opens). */
	private static Intent started() {
		Intent last = null;
		// Drains the whole queue and keeps the last intent; it returns null if nothing was
		// started.
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			last = i;
		}
		return last;
	}

	/** What VqsApp does at start, once the apps are installed. */
	private static void checkUpdatesAndCracks() {
		final AtomicBoolean done = new AtomicBoolean();
		AppUpdataAndCrackUtils.saveInfoToShareP(app(), new AppUpdataAndCrackUtils.OnCheckListener() {
			@Override
			public void onChecked(boolean success) {
				// done takes the reported success, so a failed check leaves it false and the wait
				// fails.
				done.set(success);
			}
		});
		// The counts read below exist only after this callback.
		assertTrue(waitFor(done::get));
	}

	@Test
	public void theTabShowsTheScoreAndItsCleanLeadsToTheCacheClean() {
		View tab = managerTab();
		final View start = tab.findViewById(R.id.clean_start);
		// The clean button shows once the score is ready.
		assertTrue(waitFor(start::isShown));
		TextView score = tab.findViewById(R.id.score_tv);
		int shown = Integer.parseInt(score.getText().toString());
		// The score must be in 15 to 99.
		assertTrue(shown >= 15 && shown <= 99);
		start.performClick();
		final View deep = tab.findViewById(R.id.clean_up_start);
		// After the clean, the deep-clean button takes the place of the first button.
		assertTrue(waitFor(deep::isShown));
		assertTrue(tab.findViewById(R.id.clean_finish).isShown());
		// the score climbs to 90 unless it was higher
		assertEquals(String.valueOf(Math.max(shown, 90)), score.getText().toString());
		deep.performClick();
		// The deep clean opens the cache clean screen.
		assertEquals(MobilePhoneCacheClearActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theCacheCleanListsWhatItCanFreeAndFreesIt() throws Exception {
		File junk = new File(app().getCacheDir(), "junk/old.tmp");
		junk.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// A 4096-byte file under the cache directory gives the clean screen something to free.
			out.write(new byte[4096]);
		}
		MobilePhoneCacheClearActivity a = launch(MobilePhoneCacheClearActivity.class, null);
		final ListView list = a.findViewById(R.id.cache_clear_listview);
		assertTrue(waitFor(() -> list.getAdapter().getCount() >= 1));
		// The list shows the cache directory's path.
		assertNotNull(findText(list, app().getCacheDir().getAbsolutePath()));
		a.findViewById(R.id.cache_clear_button).performClick();
		final TextView total = a.findViewById(R.id.cache_clear_total_tv);
		assertTrue(waitFor(() -> total.getText().toString().startsWith("已清理")));
		// The clean deletes the file and empties the list.
		assertFalse(junk.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void updatesAndCracksOfTheInstalledAppsWithTheirRedDots() throws Exception {
		install("com.demo.xianjian", "仙剑奇缘", "3.0.0", 10);
		install("com.demo.xingji", "星际征途", "1.2.0", 10);
		install("com.demo.sanguo", "三国霸业", "10.0", 10);
		checkUpdatesAndCracks();
		// One update and two cracks are stored, as the comment below explains for each app.
		assertEquals(1, SharedPreferencesUtils.getIntDate("updataCount"));
		assertEquals(2, SharedPreferencesUtils.getIntDate("crackCount"));

		UpdateAppActivity up = launch(UpdateAppActivity.class, null);
		ListView ups = up.findViewById(R.id.app_check_listview);
		// the data holds 3.0.1 of 仙剑奇缘; the installed 星际征途 is current and 三国霸业 is newer than the data
		assertEquals("仙剑奇缘,", titles(ups));
		// The update row shows its download button.
		assertTrue(up.findViewById(R.id.vqs_app_item_down_btn).isShown());

		CrackAppActivity crack = launch(CrackAppActivity.class, null);
		String cracks = titles((ListView) crack.findViewById(R.id.app_check_listview));
		// The crack list holds the two apps and leaves the current one out.
		assertTrue(cracks, cracks.contains("仙剑奇缘,") && cracks.contains("三国霸业,") && !cracks.contains("星际征途"));

		View tab = managerTab();
		// Both red dots show while the stored counts are above zero.
		assertTrue(tab.findViewById(R.id.manager_item_view_update_red_iv).isShown());
		assertTrue(tab.findViewById(R.id.manager_item_view_crack_red_iv).isShown());
		tab.findViewById(R.id.manage_update_app_rl).performClick();
		// The update entry opens the update screen.
		assertEquals(UpdateAppActivity.class.getName(), started().getComponent().getClassName());
		// opening each screen clears its red dot and its stored count
		tab.findViewById(R.id.manage_pojie_app_rl).performClick();
		// After both entries are opened, both dots are hidden and the two counts add up to 0.
		assertFalse(tab.findViewById(R.id.manager_item_view_update_red_iv).isShown());
		assertFalse(tab.findViewById(R.id.manager_item_view_crack_red_iv).isShown());
		assertEquals(0, SharedPreferencesUtils.getIntDate("updataCount") + SharedPreferencesUtils.getIntDate("crackCount"));
	}

	@Test
	public void noRedDotsWithoutUpdatesOrCracks() {
		View tab = managerTab();
		assertFalse(tab.findViewById(R.id.manager_item_view_update_red_iv).isShown());
		assertFalse(tab.findViewById(R.id.manager_item_view_crack_red_iv).isShown());
	}

	@Test
	public void theUninstallScreenListsSortsAndDropsTheRemovedApp() throws Exception {
		install("com.example.small", "小应用", "1.0", 1000);
		install("com.example.big", "大应用", "1.0", 3000);
		// Installed out of size order, so the list's order comes from sorting by size.
		install("com.example.mid", "中应用", "1.0", 2000);
		AppUnInstallManagerActivity a = launch(AppUnInstallManagerActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list);
		// largest first
		assertTrue(waitFor(() -> titles(list).equals("大应用,中应用,小应用,")));

		// Clicks the uninstall control of the row for the largest app.
		row(list, "大应用").findViewById(R.id.installed_app_item_uninstall_tv).performClick();
		final Intent[] asked = new Intent[1];
		assertTrue(waitFor(() -> (asked[0] = nextStarted()) != null));
		assertEquals(Intent.ACTION_DELETE, asked[0].getAction());
		// The uninstall is asked as ACTION_DELETE with that package's URI.
		assertEquals("package:com.example.big", asked[0].getDataString());

		// Android removes it and tells the apps
		shadowOf(app().getPackageManager()).deletePackage("com.example.big");
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.big")));
		// The removed app drops out, and the others keep their order.
		assertTrue(waitFor(() -> titles(list).equals("中应用,小应用,")));
	}

	@Test
	public void severalAppsAreUninstalledAtOnceAndNoneWithoutAChoice() throws Exception {
		install("com.example.one", "一号", "1.0", 1000);
		install("com.example.two", "二号", "1.0", 2000);
		AppUnInstallManagerActivity a = launch(AppUnInstallManagerActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(list).equals("二号,一号,")));
		a.findViewById(R.id.app_uninstall_oneKey_uninstall_button).performClick();
		// With nothing chosen the button only shows a toast.
		assertTrue(waitFor(() -> "请选择要卸载的应用".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// No uninstall was asked for.
		assertNull(nextStarted());

		// The choice text is clicked, after which the test expects both apps to be asked for.
		a.findViewById(R.id.app_uninstall_oneKey_choice_text_tv).performClick();
		idle(300);
		a.findViewById(R.id.app_uninstall_oneKey_uninstall_button).performClick();
		final StringBuilder asked = new StringBuilder();
		assertTrue(waitFor(() -> {
			for (Intent i = nextStarted(); i != null; i = nextStarted()) {
				asked.append(i.getAction()).append(' ').append(i.getDataString()).append(',');
			}
			// Every drained intent adds "action data,"; split drops the trailing empty part, so
			// "a,b," gives 2.
			return asked.toString().split(",").length == 2;
		}));
		// Both packages must be asked for, in either order.
		assertTrue(asked.toString(), asked.toString().contains(Intent.ACTION_DELETE + " package:com.example.two,")
				&& asked.toString().contains(Intent.ACTION_DELETE + " package:com.example.one,"));
	}

	@Test
	public void theUpdateScreenSaysSoWhenNothingIsNewer() {
		UpdateAppActivity up = launch(UpdateAppActivity.class, null);
		// With no installed app newer in the data, the error layout shows its empty text.
		assertNotNull(findText(up.findViewById(R.id.app_check_error_layout), "暂无数据"));
	}

	@Test
	public void theSettingsShowAndChangeEachSettingAndPushFollows() {
		SystemSetActivity a = launch(SystemSetActivity.class, null);
		int[] ids = {R.id.system_set_show_image_cb, R.id.system_set_zero_flow_upgrade_cb, R.id.system_set_upgrade_prompt_cb,
				R.id.system_set_multi_message_cb, R.id.system_set_root_install_cb};
		String[] keys = {"system_set_item_show_image_type", "system_set_item_zero_flow_upgrade_type",
				"system_set_item_app_upgrade_prompt_type", "system_set_item_multi_message_type",
				"system_set_item_root_user_install_type"};
		for (int i = 0; i < ids.length; i++) {
			CheckBox cb = a.findViewById(ids[i]);
			// what VqsApp wrote at the first launch (this host is not rooted)
			assertEquals(keys[i], i < 4, cb.isChecked());
			cb.performClick();
			// A click flips the stored value, so only the last setting becomes true.
			assertEquals(keys[i], i == 4, SharedPreferencesUtils.getBooleanDate(keys[i]));
		}
		// Unchecking the message setting in the loop pauses push, and the root setting that
		// follows records nothing after it.
		assertEquals("pause:null", MiPushClient.recorded.get(MiPushClient.recorded.size() - 1));
		((CheckBox) a.findViewById(R.id.system_set_multi_message_cb)).performClick();
		int n = MiPushClient.recorded.size();
		assertEquals("register:" + com.sydera.iphoneassess.app.VqsApp.APP_ID, MiPushClient.recorded.get(n - 2));
		// Checking it again registers with the app id and then resumes push.
		assertEquals("resume:null", MiPushClient.recorded.get(n - 1));
	}

	@Test
	public void appIconsFollowTheImageSetting() {
		SystemSetActivity set = launch(SystemSetActivity.class, null);
		((CheckBox) set.findViewById(R.id.system_set_show_image_cb)).performClick();
		// The image setting was just unchecked, and a new search screen reads it.
		SearchActivity2 s = launch(SearchActivity2.class, null);
		((TextView) s.findViewById(R.id.search_main_search_tv)).setText("宝石");
		s.findViewById(R.id.search_head_search_iv).performClick();
		final ListView results = s.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(results).startsWith("宝石消除")));
		ImageView icon = results.findViewById(R.id.vqs_app_item_icon_iv);
		// no image request, the default icon
		assertNull(icon.getTag());
		assertEquals(R.drawable.def_app_item_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		((CheckBox) set.findViewById(R.id.system_set_show_image_cb)).performClick();
		// The image setting is checked again, and a new search screen is opened.
		SearchActivity2 again = launch(SearchActivity2.class, null);
		((TextView) again.findViewById(R.id.search_main_search_tv)).setText("宝石");
		again.findViewById(R.id.search_head_search_iv).performClick();
		final ListView shown = again.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(shown).startsWith("宝石消除")));
		// The icon now has a tag from its image request.
		assertNotNull(shown.findViewById(R.id.vqs_app_item_icon_iv).getTag());
	}

	@Test
	public void aboutShareAndTheWebScreensOpenWithTheirPages() {
		View tab = managerTab();
		tab.findViewById(R.id.manage_aboutvqs_rl).performClick();
		AboutActivity about = launch(AboutActivity.class, started());
		// The about screen shows the version text.
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());

		tab.findViewById(R.id.manage_share_rl).performClick();
		Intent share = started();
		MyWebViewActivity web = launch(MyWebViewActivity.class, share);
		String page = shadowOf((WebView) web.findViewById(R.id.my_webview)).getLastLoadedUrl();
		// The share screen loads the url it was given.
		assertEquals(share.getStringExtra("url"), page);
		// The url starts with the vqs.server system property followed by the share path.
		assertTrue(page, page.startsWith(System.getProperty("vqs.server") + "/api/coin/share?uid="));
		assertNotNull(findText(web.getWindow().getDecorView(), "分享赚钱"));

		String url = System.getProperty("vqs.server") + "/h5/page.html";
		WebViewActivity3 w3 = launch(WebViewActivity3.class, new Intent(app(), WebViewActivity3.class).putExtra("url", url));
		// WebViewActivity3 loads the "url" extra.
		assertEquals(url, shadowOf((WebView) w3.findViewById(R.id.mwebview)).getLastLoadedUrl());

		// from a pushed message: its content is the page, and back leads to the main screen
		MiPushMessage msg = new MiPushMessage();
		msg.setContent(url);
		WebViewActivity3 pushed = launch(WebViewActivity3.class, new Intent(app(), WebViewActivity3.class).putExtra("key_message", msg));
		// A pushed message's content is the page that loads.
		assertEquals(url, shadowOf((WebView) pushed.findViewById(R.id.mwebview)).getLastLoadedUrl());
		pushed.findViewById(R.id.title_layout_back).performClick();
		// Back from the pushed page starts MainActivity and finishes the web screen.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(pushed.isFinishing());
	}

	private static AccessibilityEvent notice(Notification n, String text) {
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.getText().add(text);
		// The notification is attached as parcelable data, which is where the service finds the
		// intent to open.
		e.setParcelableData(n);
		return e;
	}

	@Test
	public void theRedPacketEntryLeadsToTheServiceThatOpensWeChatsPackets() {
		managerTab().findViewById(R.id.manage_redbag_rl).performClick();
		// The entry's screen button opens the accessibility settings.
		launch(WeiXinHongBaoActivity.class, started()).findViewById(R.id.weixin_hongbao_open_tv).performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started().getAction());
		// the settings list the service the manifest declares
		ServiceInfo declared = app().getPackageManager().queryIntentServices(new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app().getPackageName()), 0).get(0).serviceInfo;
		// The manifest must declare the service with the accessibility binding permission.
		assertEquals(HongBaoService.class.getName(), declared.name);
		assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, declared.permission);

		HongBaoService service = Robolectric.setupService(HongBaoService.class);
		Intent chat = new Intent().setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		Notification n = new Notification();
		n.contentIntent = PendingIntent.getActivity(app(), 0, chat, PendingIntent.FLAG_IMMUTABLE);
		service.onAccessibilityEvent(notice(n, "小明: 在吗"));
		// A notice without the packet marker starts nothing.
		assertNull(nextStarted());
		service.onAccessibilityEvent(notice(n, "小明: [微信红包]恭喜发财，大吉大利"));
		// A notice with the packet marker starts the notification's content intent, the chat
		// screen.
		assertEquals(chat.getComponent(), started().getComponent());

		// in WeChat's chat the packet's row is tapped
		AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), packet = AccessibilityNodeInfo.obtain(), label = AccessibilityNodeInfo.obtain();
		packet.setClickable(true);
		label.setText("领取红包");
		// The tree is root, then a clickable packet, then a label with text; the service must
		// click the packet, which is the clickable parent of the label.
		shadowOf(packet).addChild(label);
		shadowOf(root).addChild(packet);
		shadowOf(service).setRootInActiveWindow(root);
		service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
		// A window change makes the service search the tree; the packet gets exactly one click.
		assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(packet).getPerformedActions());
	}
}
