/*
 * Robolectric tests of the game box: the box tab on the main screen, the box game list screen, the
 * loading screen that downloads a game into the virtual space, and the screen that lists and
 * uninstalls virtual apps. boxGames reads the box game list straight from the test server at the
 * path built from Constant, so tests can compare titles by index. Downloads go through the
 * process-wide DownloadManager, which noDownloads empties before and after each test. Installs are
 * checked through VertualUtils and game launches through VirtualCore's launched set.
 */
package com.sydera.iphoneassess.box;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lody.virtual.client.core.VirtualCore;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BoxGameActivity;
import com.sydera.iphoneassess.activity.LoadActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.VertualActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.virtual.VertualUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The game box tab, the box game list, the loading screen of a virtual game and the virtual apps screen. */
public class BoxJobsTest extends AppTestBase {

	/** The download manager is one per process: each test starts and ends without downloads. */
	@Before
	@After
	public void noDownloads() {
		// Iterates over a copy so that removing entries does not change the list being looped
		// over.
		for (DownloadInfo info : new ArrayList<DownloadInfo>(DownloadManager.getInstance().getDownloadlist())) {
			DownloadManager.getInstance().removeDownload(info);
		}
	}

	private static List<VqsAppInfo> boxGames() throws Exception {
		// Asks for page 1 with up to 30 games per page.
		InputStream in = new URL(Constant.BASE_URL1 + Constant.BOX_GAMES + Constant.VERSION_QUDAO + "&page=1&page_count=30").openStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// The loop stops when read returns 0 or less; end of stream returns -1.
		for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
		// The response's data field holds the game array as a JSON string.
		return JSON.parseArray(JSON.parseObject(bo.toString("UTF-8")).getString("data"), VqsAppInfo.class);
	}

	/** Opens the game without installing it, as the app's details screen does: LoadActivity downloads and installs it. */
	private static LoadActivity openWithoutInstall(VqsAppInfo app) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class);
		intent.putExtra("app", app);
		LoadActivity a = launch(LoadActivity.class, intent);
		// Returns only once the package is installed in the virtual space, so callers can look it
		// up right away.
		assertTrue(waitFor(() -> VertualUtils.isAppInstalled(app.getPackName())));
		return a;
	}

	@Test
	public void boxTabListsBoxGamesThenTheInstalledOneUnderMyGames() throws Exception {
		List<VqsAppInfo> games = boxGames();
		MainActivity m = launch(MainActivity.class, null);
		findText(m.findViewById(R.id.main_head_tablayout), "游戏盒").performClick();
		// Pager fragments are tagged "android:switcher:<pager id>:<position>", so position 2 is
		// the box tab.
		final View box = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2").getView();
		assertTrue(waitFor(() -> findText(box, games.get(0).getTitle()) != null));
		assertNotNull(findText(box, games.get(3).getTitle()));
		// Before any download the my games heading is hidden.
		assertFalse(box.findViewById(R.id.mygame_title).isShown());
		downloadFirstOffered(null, box, 1);
		ListView list = box.findViewById(R.id.listview);
		// After one download the first game is the first row of my games.
		assertEquals(games.get(0).getTitle(), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.box_item_name_tv)).getText().toString());
		// the footer now offers the games not installed
		assertEquals(games.get(1).getTitle(), ((TextView) box.findViewById(R.id.item1).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void boxTabKeepsOneFooterWhenItsViewComesBack() throws Exception {
		List<VqsAppInfo> games = boxGames();
		MainActivity m = launch(MainActivity.class, null);
		findText(m.findViewById(R.id.main_head_tablayout), "游戏盒").performClick();
		Fragment box = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2");
		assertTrue(waitFor(() -> findText(box.getView(), games.get(0).getTitle()) != null));
		// as a pager lets go of a page out of reach and takes it back
		m.getSupportFragmentManager().beginTransaction().detach(box).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(box).commitNow();
		assertEquals(1, ((ListView) box.getView().findViewById(R.id.listview)).getFooterViewsCount());
		// With nothing installed, the footer's first slot is still the first box game.
		assertEquals(games.get(0).getTitle(), ((TextView) box.getView().findViewById(R.id.item1).findViewById(R.id.title)).getText().toString());
	}

	/**
	 * Taps the download button of the footer's first game (saying yes to a dialog), leaves the app
	 * and comes back while it downloads (main's lists show their rows again), until my games count n.
	 */
	private static void downloadFirstOffered(ActivityController<MainActivity> main, View box, int n) {
		// The tap is made through tap, which the doc comment above says also accepts the
		// confirmation dialog.
		tap(box.findViewById(R.id.item1).findViewById(R.id.button));
		if (main != null) {
			// Pausing and resuming the main screen stands for leaving the app and coming back
			// mid-download.
			main.pause().resume();
		}
		final TextView title = box.findViewById(R.id.mygame_title);
		// For n = 2 the heading must read "我的游戏(2)".
		assertTrue(waitFor(() -> title.isShown() && ("我的游戏(" + n + ")").equals(title.getText().toString())));
	}

	@Test
	public void twoBoxGamesDownloadedOneAfterTheOtherGoIntoTheVirtualSpace() throws Exception {
		List<VqsAppInfo> games = boxGames();
		// A controller is built so downloadFirstOffered can pause and resume the main screen.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		findText(m.findViewById(R.id.main_head_tablayout), "游戏盒").performClick();
		final View box = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2").getView();
		assertTrue(waitFor(() -> findText(box, games.get(0).getTitle()) != null));
		downloadFirstOffered(main, box, 1);
		// With the first game installed, the footer's first slot now offers the next game.
		downloadFirstOffered(main, box, 2);
		findText(m.findViewById(R.id.main_head_tablayout), "管理").performClick();
		// Drains every queued start so the next nextStarted() returns the screen opened by the
		// manage tap.
		while (nextStarted() != null) {
		}
		m.findViewById(R.id.manage_vertual_rl).performClick();
		VertualActivity a = launch(VertualActivity.class, nextStarted());
		final ListView list = a.findViewById(R.id.vertual_listview);
		// Both downloaded games must show in the virtual apps list.
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		list.getChildAt(0).findViewById(R.id.vertual_uninstall).performClick();
		idle(200);
		// Uninstalling one leaves one row and one app in the virtual space.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, VertualUtils.findAllApps(a).size());
	}

	@Test
	public void boxGameDownloadsInstallsAndOpensThroughLoadActivity() throws Exception {
		VqsAppInfo game = boxGames().get(1);
		LoadActivity a = openWithoutInstall(game);
		// The installed app's name in the virtual space matches the game's title.
		assertEquals(game.getTitle(), VertualUtils.findApp(a, game.getPackName()).name);
		// the splash counts down (or is skipped), then the game starts in the virtual space
		a.findViewById(R.id.open_ad_canel).performClick();
		assertTrue(waitFor(() -> VirtualCore.get().launched.contains(game.getPackName())));
	}

	@Test
	public void loadScreenShowsAFailedDownload() throws Exception {
		VqsAppInfo game = boxGames().get(3);
		// Replaces the download URLs with a one-element JSON array pointing at a file the server
		// does not serve.
		game.setDownUrl_arr("[\"" + Constant.BASE_URL1 + "/apk/none.apk\"]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class);
		intent.putExtra("app", game);
		LoadActivity a = launch(LoadActivity.class, intent);
		final TextView degree = a.findViewById(R.id.load_game_degree_tv);
		assertTrue(waitFor(() -> "下载失败".equals(degree.getText().toString())));
		// A failed download must leave nothing installed.
		assertFalse(VertualUtils.isAppInstalled(game.getPackName()));
	}

	@Test
	public void vertualScreenListsAppsAndUninstalls() throws Exception {
		VqsAppInfo game = boxGames().get(2);
		openWithoutInstall(game);
		VertualActivity a = launch(VertualActivity.class, null);
		final ListView list = a.findViewById(R.id.vertual_listview);
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		assertEquals(game.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.vertual_title)).getText().toString());
		list.getChildAt(0).findViewById(R.id.vertual_uninstall).performClick();
		idle(200);
		// The only app was removed, so the list is empty and the package uninstalled.
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(VertualUtils.isAppInstalled(game.getPackName()));
		// An empty list shows the error layout.
		assertTrue(a.findViewById(R.id.load_data_error_layout).isShown());
	}

	@Test
	public void boxGameWithASizeNotInMegabytesDownloadsAndAFailedOneRetries() throws Exception {
		BoxGameActivity a = launch(BoxGameActivity.class, null);
		final ListView list = a.findViewById(R.id.pull_refresh_list_selet);
		assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
		int first = list.getHeaderViewsCount();
		((VqsAppInfo) list.getItemAtPosition(first)).setShowFileSize("");
		View button = list.getChildAt(first).findViewById(R.id.box_game_item_down_btn);
		final TextView label = button.findViewById(R.id.down_buttonh_tv);
		// With the server down the download fails and the button shows "重试".
		serverDown();
		tap(button);
		assertTrue(waitFor(() -> "重试".equals(label.getText().toString())));
		// Once the server is back, tapping again downloads and installs the game, and the button
		// then shows "打开".
		serverUp();
		tap(button);
		assertTrue(waitFor(() -> "打开".equals(label.getText().toString())));
	}
}
