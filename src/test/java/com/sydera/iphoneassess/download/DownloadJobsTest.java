/*
 * Exercises downloads end to end. The buttons of the app list and details screens, and the
 * download manager screen, start, pause, resume, retry and delete downloads through the
 * process-wide DownloadManager, while the test server supplies app lists and APK bytes. Helpers
 * fetch the server's answers directly over HTTP to compare with files on disk, and read the
 * server's private store by reflection to see download counts and reported events. noDownloads
 * runs before and after each test, so no download record passes from one test to the next. Install
 * broadcasts are delivered by hand to the receivers registered for ACTION_PACKAGE_ADDED.
 */
package com.sydera.iphoneassess.download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppDownManagerActivity;
import com.sydera.iphoneassess.activity.TaskDownActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads through the buttons and the download manager screen; installs reported by InstalledReceiver. */
public class DownloadJobsTest extends AppTestBase {

	/** The download manager is one per process: each test starts and ends without downloads. */
	@Before
	@After
	public void noDownloads() {
		// A copy of the list is walked, so the removals cannot disturb the iteration over the
		// manager's own list.
		for (DownloadInfo info : new ArrayList<DownloadInfo>(DownloadManager.getInstance().getDownloadlist())) {
			DownloadManager.getInstance().removeDownload(info);
		}
	}

	/**
	 * Reads the whole response into memory. read returns -1 at the end of the stream, which ends
	 * the loop.
	 */
	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
		return bo.toByteArray();
	}

	/** Apps of the server's "what everybody downloads" list. */
	private static List<VqsAppInfo> apps() throws Exception {
		// The server's JSON wraps the list in a "data" field, which is parsed again into
		// VqsAppInfo objects. Tests change the URLs or sizes on these objects before downloading.
		String json = new String(get(Constant.BASE_URL1 + Constant.TUI_DOWN_ALL), "UTF-8");
		return JSON.parseArray(JSON.parseObject(json).getString("data"), VqsAppInfo.class);
	}

	private static byte[] apk(String appId) throws Exception {
		// The APK exactly as the server serves it, used to compare lengths or bytes with the
		// downloaded file.
		return get(Constant.BASE_URL1 + "/apk/" + appId + ".apk");
	}

	private static String text(View button) {
		// The button's state label, such as "下载", "等待", "继续" or "安装", is read from the text view
		// shared with its progress.
		return ((TextView) button.findViewById(R.id.home_item_StateTextTv_and_Progress)).getText().toString();
	}

	/** The first row of the app list screen that has a download button, once it is there. */
	private static View firstRow(TaskDownActivity a) {
		final ListView list = a.findViewById(R.id.app_common_load_listview);
		// The search only covers the ListView's child views, that is, rows already laid out. The
		// first row with a download button may come after header rows.
		assertTrue(waitFor(() -> row(list) != null));
		return row(list);
	}

	private static View row(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.vqs_app_item_down_btn) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static VqsAppInfo appOf(View row) {
		ListView list = (ListView) row.getParent();
		// The position comes from the ListView, so header rows are counted when the row's
		// VqsAppInfo is looked up.
		return (VqsAppInfo) list.getItemAtPosition(list.getPositionForView(row));
	}

	private static Map<String, Integer> downCount() throws Exception {
		// Reaches the server's private "store" field and then its "downCount" map by reflection.
		// The map is read straight from the field, so a later call shows counts updated since,
		// keyed by app id.
		java.lang.reflect.Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		java.lang.reflect.Field c = store.getClass().getDeclaredField("downCount");
		c.setAccessible(true);
		@SuppressWarnings("unchecked") Map<String, Integer> m = (Map<String, Integer>) c.get(store);
		return m;
	}

	private static List<JSONObject> events() throws Exception {
		// Same reflective route to the store's "events" list. Each event is a JSONObject with
		// fields such as "kind" and "package".
		java.lang.reflect.Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		java.lang.reflect.Field e = store.getClass().getDeclaredField("events");
		e.setAccessible(true);
		@SuppressWarnings("unchecked") List<JSONObject> l = (List<JSONObject>) e.get(store);
		return l;
	}

	/** Downloads the app through the manager (as a list button does) until it is finished. */
	private static DownloadInfo downloaded(VqsAppInfo app) {
		// A null second argument is passed. The record is then found by the app itself, and the
		// wait ends when its state reaches FINISHED.
		DownloadManager.getInstance().DownloadVqsInfo(app, null);
		final DownloadInfo info = DownloadManager.getDownloadInfo(app);
		assertTrue(waitFor(() -> info.getStatevalue() == DownloadState.FINISHED.value()));
		return info;
	}

	/** A started download paused at once: a STOPPED record. */
	private static DownloadInfo paused(VqsAppInfo app) {
		DownloadManager.getInstance().DownloadVqsInfo(app, null);
		DownloadInfo info = DownloadManager.getDownloadInfo(app);
		// The stop follows the start at once. idle(300) gives it time to settle, so the returned
		// record reads STOPPED.
		DownloadManager.getInstance().stopDownload(info);
		idle(300);
		return info;
	}

	private static Intent installIntent() {
		// Takes started intents one by one until one views content of the APK MIME type. Intents
		// taken before the match are used up, and null comes back when none match.
		for (Intent i; (i = nextStarted()) != null; ) {
			if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void appListSaysSoWhenItsAnswerDoesNotParse() {
		// Removing "brief" from the fifth app of the server data makes the list answer fail to
		// parse. The screen must then show "暂无数据" in its error layout.
		JSONObject app = (JSONObject) server.data().getJSONArray("apps").get(4);
		Object brief = app.remove("brief");
		try {
			final TaskDownActivity a = launch(TaskDownActivity.class, null);
			assertTrue(waitFor(() -> findText(a.findViewById(R.id.app_common_load_data_error_layout), "暂无数据") != null));
		} finally {
			// The removed value is put back even if the wait fails.
			app.put("brief", brief);
		}
	}

	@Test
	public void appListKeepsItsRowsWhenTheNextPageFails() throws Exception {
		final TaskDownActivity a = launch(TaskDownActivity.class, null);
		// firstRow makes sure page 1 is on screen before the server stops. The footer click then
		// asks for page 2, which fails.
		firstRow(a);
		serverDown();
		View footer = ((RefreshListview) a.findViewById(R.id.app_common_load_listview)).getFrooterLayout();
		footer.performClick();
		assertTrue(waitFor(() -> "查看更多".equals(((TextView) footer.findViewById(R.id.footer_hint_text)).getText().toString())));
		// The footer's hint returns to "查看更多" and the full-screen error layout stays hidden, so
		// the rows already loaded remain visible.
		assertFalse(a.findViewById(R.id.app_common_load_data_error_layout).isShown());
	}

	@Test
	public void downloadButtonDownloadsTheApkAndOffersInstall() throws Exception {
		TaskDownActivity a = launch(TaskDownActivity.class, null);
		View row = firstRow(a);
		final View button = row.findViewById(R.id.vqs_app_item_down_btn);
		VqsAppInfo app = appOf(row);
		assertEquals("下载", text(button));
		tap(button);
		// Right after the tap the label reads "等待"; the wait then ends once it reads "安装".
		assertEquals("等待", text(button));
		assertTrue(waitFor(() -> "安装".equals(text(button))));
		File file = new File(Constant.FILE_SAVE_PATH + app.getAppID() + ".apk");
		// The file is named by app id under FILE_SAVE_PATH, and a length equal to the server's APK
		// shows the whole file was written.
		assertEquals(apk(app.getAppID()).length, file.length());
		// the finished download goes to Android's installer
		Intent install = installIntent();
		assertNotNull(install);
		// The install intent's data URI points at that same file.
		assertTrue(install.getData().toString().endsWith(app.getAppID() + ".apk"));
	}

	@Test
	public void downloadPausesAndResumes() throws Exception {
		TaskDownActivity a = launch(TaskDownActivity.class, null);
		View row = firstRow(a);
		final View button = row.findViewById(R.id.vqs_app_item_down_btn);
		VqsAppInfo app = appOf(row);
		tap(button);
		// a second tap while it waits or runs pauses it
		button.performClick();
		assertTrue(waitFor(() -> "继续".equals(text(button))));
		tap(button);
		assertTrue(waitFor(() -> "安装".equals(text(button))));
		// Byte equality, not just length, shows that the resume appended the rest in order after
		// the bytes written before the pause.
		assertArrayEquals(apk(app.getAppID()), Files.readAllBytes(new File(Constant.FILE_SAVE_PATH + app.getAppID() + ".apk").toPath()));
	}

	@Test
	public void failedDownloadShowsRetryAndRetries() throws Exception {
		// the app's download server is gone: nothing listens on its port
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		// Binding port 0 makes the system pick a free port. Closing the socket leaves nothing
		// listening there, so connections to it are refused.
		int port = socket.getLocalPort();
		socket.close();
		VqsAppInfo app = apps().get(6);
		// downUrl_arr is a JSON array string, and its single URL names the closed port.
		app.setDownUrl_arr("[\"http://127.0.0.1:" + port + "/apk/" + app.getAppID() + ".apk\"]");
		DownloadManager.getInstance().DownloadVqsInfo(app, null);
		AppDownManagerActivity a = launch(AppDownManagerActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list);
		// At least two children must be laid out, and the first row's state must read "重试".
		assertTrue(waitFor(() -> list.getChildCount() >= 2
				&& "重试".equals(((TextView) list.getChildAt(0).findViewById(R.id.down_manage_item_state_tv)).getText().toString())));
		// it is back: a retry downloads the app
		final BackendServer back = BackendServer.start(port);
		try {
			final TextView state = list.getChildAt(0).findViewById(R.id.down_manage_item_state_tv);
			state.performClick();
			assertTrue(waitFor(() -> "安装".equals(state.getText().toString())));
			assertEquals(apk(app.getAppID()).length, new File(Constant.FILE_SAVE_PATH + app.getAppID() + ".apk").length());
		} finally {
			// stop is called on a separate thread, so the test returns without blocking on the
			// shutdown.
			new Thread(back::stop).start();
		}
	}

	@Test
	public void managerListsDownloadsDeletesOneAndRecommends() throws Exception {
		List<VqsAppInfo> apps = apps();
		// One finished download (app 0) and one stopped download (app 1) are in the manager before
		// the screen opens.
		DownloadInfo done = downloaded(apps.get(0));
		paused(apps.get(1));
		AppDownManagerActivity a = launch(AppDownManagerActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> list.getChildCount() >= 3));
		// no loading layer covers the list
		assertFalse(a.findViewById(R.id.load_data_error_layout).isShown());
		// newest first: the paused one, then the finished one
		assertEquals(apps.get(1).getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.down_manage_item_name_tv)).getText().toString());
		assertEquals("继续", ((TextView) list.getChildAt(0).findViewById(R.id.down_manage_item_state_tv)).getText().toString());
		assertEquals("安装", ((TextView) list.getChildAt(1).findViewById(R.id.down_manage_item_state_tv)).getText().toString());
		// recommendations: the server's list without what is in the download list
		final android.support.v7.widget.RecyclerView rec = (android.support.v7.widget.RecyclerView) a.findViewById(R.id.appdownmanager_layout_recyclerview);
		// apps.size() - 2, because the two apps already in the download list are left out; for
		// instance, ten listed apps give eight recommendations.
		assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == apps.size() - 2));
		File file = new File(done.getFileSavePath());
		assertTrue(file.exists());
		// Row 1 is the finished download. Deleting it must remove its file and leave one row and
		// one manager record.
		list.getChildAt(1).findViewById(R.id.down_manage_item_delete_tv).performClick();
		idle(200);
		assertFalse(file.exists());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(1, DownloadManager.getInstance().getDownloadlist().size());
	}

	@Test
	public void resumeAsksTheServerOnlyForTheRest() throws Exception {
		VqsAppInfo app = apps().get(2);
		DownloadInfo info = paused(app);
		// the first half arrived before the pause
		byte[] all = apk(app.getAppID());
		// The finished file is removed, and a ".tmp" file holding the first all.length / 2 bytes
		// (rounded down) is written in its place.
		new File(info.getFileSavePath()).delete();
		try (FileOutputStream out = new FileOutputStream(info.getFileSavePath() + ".tmp")) {
			out.write(Arrays.copyOf(all, all.length / 2));
		}
		// The server's download count for this app is taken before the resume, so it can be
		// compared afterwards.
		Integer before = downCount().get(app.getAppID());
		AppDownManagerActivity a = launch(AppDownManagerActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> list.getChildCount() >= 2));
		final TextView state = list.getChildAt(0).findViewById(R.id.down_manage_item_state_tv);
		state.performClick();
		assertTrue(waitFor(() -> "安装".equals(state.getText().toString())));
		// Full byte equality shows that the second half was appended to the first half kept on
		// disk.
		assertArrayEquals(all, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
		// no new download from byte 0
		assertEquals(before, downCount().get(app.getAppID()));
	}

	@Test
	public void installBroadcastMarksInstalledAndReports() throws Exception {
		VqsAppInfo app = apps().get(3);
		DownloadInfo info = downloaded(app);
		// The event count is taken before the broadcast, so the new event can be told apart from
		// earlier ones.
		int n = events().size();
		// Android delivers the install broadcast to the receiver the manifest declares for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackName()));
		// Each receiver the shadow application reports for this intent gets onReceive with the
		// application context.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
			r.onReceive(RuntimeEnvironment.getApplication(), added);
		}
		assertTrue(waitFor(() -> info.getStatevalue() == DownloadState.INSTALLED.value()));
		assertTrue(waitFor(() -> events().size() > n));
		// The newest event is the last one in the list.
		JSONObject e = events().get(events().size() - 1);
		assertEquals("installed", e.getString("kind"));
		assertEquals(app.getPackName(), e.getString("package"));
		// no setting of the app asks to delete the APK after the install
		assertTrue(new File(info.getFileSavePath()).exists());
	}

	@Test
	public void aFailingUrlFallsOverToTheNextOfTheApp() throws Exception {
		VqsAppInfo app = apps().get(7);
		String good = Constant.BASE_URL1 + "/apk/" + app.getAppID() + ".apk";
		// The first URL names an APK the server does not have, and the second is the real one.
		app.setDownUrl_arr("[\"" + Constant.BASE_URL1 + "/apk/none.apk\",\"" + good + "\"]");
		DownloadInfo info = downloaded(app);
		// The record ends up holding the URL that worked.
		assertEquals(good, info.getUrl());
		assertEquals(apk(app.getAppID()).length, new File(info.getFileSavePath()).length());
	}

	@Test
	public void installOfAnAppNotDownloadedHereIsNotReported() throws Exception {
		int n = events().size();
		// A package with no download record behind it.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app"));
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
			r.onReceive(RuntimeEnvironment.getApplication(), added);
		}
		// A fixed idle is used here instead of a wait, because the expected outcome is that no
		// event is added.
		idle(500);
		assertEquals(n, events().size());
	}

	@Test
	public void downloadsSurviveARestart() throws Exception {
		List<VqsAppInfo> apps = apps();
		downloaded(apps.get(4));
		DownloadManager.getInstance().DownloadVqsInfo(apps.get(5), null);
		// the process ends while the second one waits: a new manager over the same database
		DownloadManager old = DownloadManager.getInstance();
		java.lang.reflect.Field f = DownloadManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Clearing the static "instance" field makes the next getInstance build a new manager,
		// which reads its records back from storage.
		f.set(null, null);
		List<DownloadInfo> list = DownloadManager.getInstance().getDownloadlist();
		// The old manager's downloads are stopped only after the new list has been read.
		old.stopAllDownload();
		assertEquals(2, list.size());
		// The waiting download comes back first and STOPPED, matched by getLabel holding its app
		// id; the finished one keeps FINISHED.
		assertEquals(apps.get(5).getAppID(), list.get(0).getLabel());
		assertEquals(DownloadState.STOPPED.value(), list.get(0).getStatevalue());
		assertEquals(DownloadState.FINISHED.value(), list.get(1).getStatevalue());
		AppDownManagerActivity a = launch(AppDownManagerActivity.class, null);
		final ListView rows = a.findViewById(R.id.pull_refresh_list);
		// The manager screen shows the restored records as "继续" and "安装".
		assertTrue(waitFor(() -> rows.getChildCount() >= 3));
		assertEquals("继续", ((TextView) rows.getChildAt(0).findViewById(R.id.down_manage_item_state_tv)).getText().toString());
		assertEquals("安装", ((TextView) rows.getChildAt(1).findViewById(R.id.down_manage_item_state_tv)).getText().toString());
	}

	@Test
	public void sizesNotInMegabytesStillDownload() throws Exception {
		// the details page's button, then a list's
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sydera.iphoneassess.activity.AppContentPagerActivity.class);
		intent.putExtra("appId", "102");
		com.sydera.iphoneassess.activity.AppContentPagerActivity d = launch(com.sydera.iphoneassess.activity.AppContentPagerActivity.class, intent);
		// appInfo is the activity's private field, read by reflection. It is non-null once the
		// details have loaded.
		java.lang.reflect.Field f = d.getClass().getDeclaredField("appInfo");
		f.setAccessible(true);
		assertTrue(waitFor(() -> f.get(d) != null));
		VqsAppInfo shown = (VqsAppInfo) f.get(d);
		// Sizes in several formats ("35.6MB" here, "512K" and "1.2GB" below) are set before each
		// tap. Each tap must still start or queue a download.
		shown.setShowFileSize("35.6MB");
		tap(d.findViewById(R.id.down_progresBar));
		// The details download is removed again, so only the list's download is added from here.
		DownloadManager.getInstance().removeDownload(DownloadManager.getDownloadInfo(shown));
		TaskDownActivity a = launch(TaskDownActivity.class, null);
		View row = firstRow(a);
		View button = row.findViewById(R.id.vqs_app_item_down_btn);
		appOf(row).setFileSize("512K");
		tap(button);
		assertEquals("等待", text(button));
		// an installed app with a new version takes the update path
		ListView list = (ListView) row.getParent();
		// next is the child laid out directly after the first row with a button.
		View next = list.getChildAt(list.indexOfChild(row) + 1);
		VqsAppInfo app = appOf(next);
		android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
		pkg.packageName = app.getPackName();
		// A PackageInfo with only the package name is registered with the shadow package manager,
		// so the app counts as installed, and setNewVersion then gives it a version to move to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		app.setNewVersion("2");
		app.setFileSize("1.2GB");
		tap(next.findViewById(R.id.vqs_app_item_down_btn));
		// A download record for the app is what shows that the tap started one.
		assertNotNull(DownloadManager.getDownloadInfo(app));
	}
}
