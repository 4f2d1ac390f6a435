/*
 * Robolectric tests that drive MainActivity's home tab through its inner TabHost and ViewPager,
 * then check what each inner page lists and which activity its entries start. homePage switches
 * the inner tab and returns that page's fragment view. tap and shows poll with waitFor until a
 * text appears under a root, so lists filled by asynchronous loads are handled. started, from
 * StartPathTest, takes the next queued activity intent, and tests pass it to launch so the opened
 * screen runs with its real extras. Several tests grow or flag the live JSON arrays behind
 * server.data(), or take the server down, to force paging and failure states; they put the data
 * back in a finally block so later tests see the original lists.
 */
package com.sydera.iphoneassess.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.CompilationsContentActivity;
import com.sydera.iphoneassess.activity.GameTopActivity;
import com.sydera.iphoneassess.activity.HomeHanlderActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.OpenServiceActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.fragment.main.HomeFragment;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.sydera.iphoneassess.home.StartPathTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page's lists: the recommend page, the screens its entries open, the new-games and subject tabs. */
@Config(qualifiers = "h2000dp")
public class HomeListsTest extends AppTestBase {

	/** The home tab's page at the given top tab (0 category, 1 recommend, 2 new games, 3 subjects), once shown. */
	private static View homePage(MainActivity m, int tab) {
		// The home tab is item 0 of the main pager, and FragmentPagerAdapter tags its fragments
		// "android:switcher:<pager id>:<position>", so the fragment can be found by tag without
		// holding a reference to it.
		HomeFragment home = (HomeFragment) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0");
		((TabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Lets the tab change reach the inner pager before its current item is read.
		idle(200);
		ViewPager pager = home.getView().findViewById(R.id.pager);
		// Fails early if the TabHost did not move the pager to the same index, because the tag
		// lookup below assumes that the tab index equals the page position.
		assertEquals(tab, pager.getCurrentItem());
		// the frames that end the smooth scroll, after which the pager lets go of pages out of reach
		pager.computeScroll();
		pager.computeScroll();
		// Lets the fragment work that the pager queued while populating run, so the page's
		// fragment is attached and has a view before it is read.
		idle(100);
		// The inner pages use the same tag scheme with the inner pager's id; for example, tab 3
		// gives "android:switcher:<pager id>:3".
		Fragment f = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return f.getView();
	}

	/** Waits for a visible text below root and taps it (or the row it belongs to). */
	private static void tap(final View root, final String text) {
		// Polling instead of a single lookup lets text that arrives after a network load count,
		// and the message names the text that never showed.
		assertTrue("not shown: " + text, waitFor(() -> findText(root, text) != null));
		View v = findText(root, text);
		// Walks up from the matched TextView until it reaches a clickable view or a direct child
		// of a ListView; it stops at the top view when a parent is no longer a View.
		while (!v.isClickable() && !(v.getParent() instanceof ListView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		// List rows take clicks through performItemClick, with the row's position and id, so the
		// list's item click listener runs as it would for a real tap.
		if (v.getParent() instanceof ListView) {
			ListView list = (ListView) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			// Otherwise it clicks the clickable ancestor, or the top view reached if nothing on
			// the way was clickable.
			v.performClick();
		}
	}

	/**
	 * The same wait as tap, without the click; this is an assertion that the text appears.
	 */
	private static void shows(final View root, final String text) {
		assertTrue("not shown: " + text, waitFor(() -> findText(root, text) != null));
	}

	@Test
	public void recommendShowsBannersAndSectionsAndATappedAppOpensItsDetails() {
		MainActivity m = launch(MainActivity.class, null);
		final View page = homePage(m, 1);
		shows(page, "精品推荐");
		shows(page, "热门专题");
		ViewGroup banner = page.findViewById(R.id.banner_view);
		// The banner's first child is its ViewPager, and its adapter is expected to hold three
		// banner pages.
		assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		shows(page, "新人登录即送金币");
		tap(page, "暗影猎手");
		// The tapped row must start the detail pager with that app's id as the "appId" extra.
		assertEquals("107", started(AppContentPagerActivity.class).getStringExtra("appId"));
	}

	@Test
	public void moreOpensTheSectionList() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 1);
		shows(page, "精品推荐");
		// The section's "more" link is clicked only after the section title is shown, so the
		// section has loaded before the click.
		page.findViewById(R.id.recommend_more_tv).performClick();
		// launch builds the started screen from the queued intent, so the section list reads the
		// extras that the click put in.
		HomeHanlderActivity h = launch(HomeHanlderActivity.class, started(HomeHanlderActivity.class));
		View root = h.getWindow().getDecorView();
		shows(root, "精品推荐");
		shows(root, "暗影猎手");
		ListView list = h.findViewById(R.id.app_common_load_listview);
		// eight apps: one page, no load-more
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertFalse(((WithoutHeaderListview) list).getFrooterLayout().findViewById(R.id.footer_content).isShown());
	}

	@Test
	public void headEntriesOpenWeekOnlineAndSinglePlayerLists() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 1);
		shows(page, "精品推荐");
		// Each head entry is clicked on the same recommend page; each screen it opens is launched
		// on its own and checked before the next click.
		page.findViewById(R.id.recommend_head_new_tv).performClick();
		GameTopActivity top = launch(GameTopActivity.class, started(GameTopActivity.class));
		shows(top.getWindow().getDecorView(), "本周最新");
		shows(top.getWindow().getDecorView(), "足球经理");
		page.findViewById(R.id.recommend_head_danji_tv).performClick();
		HomeHanlderActivity h = launch(HomeHanlderActivity.class, started(HomeHanlderActivity.class));
		shows(h.getWindow().getDecorView(), "单机游戏");
		shows(h.getWindow().getDecorView(), "数独挑战");
		page.findViewById(R.id.recommend_head_inter_tv).performClick();
		HomeHanlderActivity online = launch(HomeHanlderActivity.class, started(HomeHanlderActivity.class));
		shows(online.getWindow().getDecorView(), "网络游戏");
		shows(online.getWindow().getDecorView(), "三国霸业");
		ListView list = online.findViewById(R.id.app_common_load_listview);
		StringBuilder titles = new StringBuilder();
		// Only VqsAppInfo items are collected, so any other adapter item is skipped; each title is
		// followed by a comma, which gives the trailing comma in the expected string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof VqsAppInfo) {
				titles.append(((VqsAppInfo) list.getAdapter().getItem(i)).getTitle()).append(',');
			}
		}
		// Checks the order of the online list as well as its members: four apps in this exact
		// sequence.
		assertEquals("仙剑奇缘,三国霸业,暗影猎手,一起跑酷,", titles.toString());
	}

	@Test
	public void openServiceEntryShowsServersAndTests() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 1);
		shows(page, "精品推荐");
		page.findViewById(R.id.recommend_head_kaifu_tv).performClick();
		OpenServiceActivity o = launch(OpenServiceActivity.class, started(OpenServiceActivity.class));
		View root = o.getWindow().getDecorView();
		shows(root, "仙缘1服");
		shows(root, "群雄3服");
		((ViewPager) o.findViewById(R.id.open_service_viewpager)).setCurrentItem(1);
		shows(root, "首测");
	}

	@Test
	public void openServicePagesFromItsStartWhenShownAgainAndKeepsItsTypeWhenRecreated() {
		// The array is changed in place so that the next response includes the added entries; n
		// keeps the original size so the finally block can cut back to it.
		JSONArray os = server.data().getJSONArray("openservice");
		int n = os.size();
		for (int i = 0; i < 10; i++) os.add(os.get(0)); // 13 servers: a full page and three more
		try {
			// Built with buildActivity rather than launch so that the controller is kept for the
			// recreate below.
			ActivityController<OpenServiceActivity> c = Robolectric.buildActivity(OpenServiceActivity.class).setup();
			ViewPager pager = c.get().findViewById(R.id.open_service_viewpager);
			// The list of page 0, which holds the servers.
			WithoutHeaderListview l = pager.getChildAt(0).findViewById(R.id.pull_refresh_list);
			// The first page holds ten rows.
			assertTrue(waitFor(() -> rows(l) == 10));
			// The footer click asks for the next page: 10 + 3 = 13.
			l.getFrooterLayout().performClick();
			assertTrue(waitFor(() -> rows(l) == 13));
			pager.setCurrentItem(1);
			pager.setCurrentItem(0);
			// Going to page 1 and back must reset page 0 to its first page, 10 rows.
			assertTrue(waitFor(() -> rows(l) == 10));
			l.getFrooterLayout().performClick();
			// A second load-more reaching 13 again shows that the page counter restarted along
			// with the rows.
			assertTrue(waitFor(() -> rows(l) == 13));
			// After recreation the restored page 0 is found by its adapter tag. It must still show
			// the server list and not the other page's text, which shows that the restored
			// fragment kept its type.
			View page = c.recreate().get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.open_service_viewpager + ":0").getView();
			shows(page, "仙缘1服");
			assertEquals(null, findText(page, "首测"));
		} finally {
			while (os.size() > n) os.remove(n);
		}
	}

	/**
	 * getCount includes header and footer views; for example, 10 apps with 1 header and 1 footer
	 * gives 12 - 1 - 1 = 10.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void subjectSectionOpensTheSubjectScreen() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 1);
		shows(page, "热门专题");
		// The subject picture appears only after the section loads, so the wait checks that the
		// view exists and is shown before it is clicked.
		assertTrue(waitFor(() -> page.findViewById(R.id.recommend_pic_iv) != null && page.findViewById(R.id.recommend_pic_iv).isShown()));
		page.findViewById(R.id.recommend_pic_iv).performClick();
		Intent i = started(CompilationsContentActivity.class);
		// The first subject's id reaches the subject screen as the "compilationsID" extra.
		assertEquals("1", i.getStringExtra("compilationsID"));
		CompilationsContentActivity c = launch(CompilationsContentActivity.class, i);
		shows(c.getWindow().getDecorView(), "暑期必玩合集");
		shows(c.getWindow().getDecorView(), "假期里最值得玩的动作与冒险");
		shows(c.getWindow().getDecorView(), "星际征途");
	}

	@Test
	public void newGamesListGroupsByDateAndPagesOnLoadMore() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 2);
		// A date header row shows that the new-games list is grouped by day.
		shows(page, "2024-06-10");
		shows(page, "暗影猎手");
		WithoutHeaderListview list = page.findViewById(R.id.pull_refresh_list_selet);
		// ten of the store's fourteen apps (and the ad feed's picks), then the next page, less the apps an ad already shows
		assertEquals(10, ownApps(list));
		// The footer click asks for the second page.
		list.getFrooterLayout().performClick();
		// Only growth past ten is checked, because the number of added apps depends on which apps
		// the ad feed already shows.
		assertTrue(waitFor(() -> ownApps(list) > 10));
	}

	@Test
	public void subjectListOpensASubjectsContentScreen() {
		MainActivity m = launch(MainActivity.class, null);
		final View page = homePage(m, 3);
		// Waits for the subject rows' picture view, which appears only after the tab's list has
		// loaded.
		assertTrue(waitFor(() -> page.findViewById(R.id.recommend_item_three_pic_iv) != null));
		shows(page, "星际征途");
		page.findViewById(R.id.recommend_item_three_pic_iv).performClick();
		Intent i = started(CompilationsContentActivity.class);
		CompilationsContentActivity c = launch(CompilationsContentActivity.class, i);
		shows(c.getWindow().getDecorView(), "暑期必玩合集");
		// tap goes through the subject screen's list, so the app row opens its details through
		// performItemClick.
		tap(c.getWindow().getDecorView(), "暗影猎手");
		assertEquals("107", started(AppContentPagerActivity.class).getStringExtra("appId"));
	}

	/** ten more subjects (the first again) on the server: more than a page of ten; how many there are */
	private static int moreSubjects() {
		JSONArray subs = server.data().getJSONArray("subjects");
		// Appends ten copies of the first subject; with k subjects at the start, the return value
		// is k + 10.
		for (int i = 0; i < 10; i++) subs.add(subs.get(0));
		return subs.size();
	}

	@Test
	public void subjectsPageOnFromTheStartWhenReloadedAfterAFailedPage() throws Exception {
		// all is the original count plus ten, which is more than one page of ten.
		int all = moreSubjects();
		try {
			View page = homePage(launch(MainActivity.class, null), 3);
			WithoutHeaderListview l = page.findViewById(R.id.pull_refresh_list);
			assertTrue(waitFor(() -> rows(l) == 10));
			l.getFrooterLayout().performClick();
			// Load-more brings the rest, so the list reaches all.
			assertTrue(waitFor(() -> rows(l) == all));
			serverDown();
			idle(1000);
			// With the server down, the next page fails and the error layout with its reload
			// button must show.
			l.getFrooterLayout().performClick();
			// The method reference binds to the button that findViewById returns now, so the wait
			// polls that one view.
			assertTrue(waitFor(page.findViewById(R.id.load_data_error_layout_reload_btn)::isShown));
			serverUp();
			// The ten subjects are added again after serverUp, as the other tests re-apply their
			// data changes, so the server again holds all.
			moreSubjects();
			page.findViewById(R.id.load_data_error_layout_reload_btn).performClick();
			// Reload must start from page one: 10 rows, not all.
			assertTrue(waitFor(() -> rows(l) == 10));
			idle(1000);
			l.getFrooterLayout().performClick();
			// The next load-more continues from page two, which gives all again.
			assertTrue(waitFor(() -> rows(l) == all));
		} finally {
			serverUp();
			// all - 10 is the original size; the ten added copies are removed, the second batch
			// included, so later tests see the original list.
			JSONArray subs = server.data().getJSONArray("subjects");
			while (subs.size() > all - 10) subs.remove(all - 10);
		}
	}

	@Test
	public void innerPagesAreSetUpOnceWhenTheTabsSwitchAwayAndBack() {
		MainActivity m = launch(MainActivity.class, null);
		View page = homePage(m, 1);
		shows(page, "精品推荐");
		// The header count of the recommend list after its first setup.
		int heads = ((ListView) page.findViewById(R.id.pull_refresh_list_selet)).getHeaderViewsCount();
		homePage(m, 3);
		// Going to tab 3 lets the pager drop page 1 as out of reach; coming back must not add the
		// headers a second time.
		assertEquals(heads, ((ListView) homePage(m, 1).findViewById(R.id.pull_refresh_list_selet)).getHeaderViewsCount());
		homePage(m, 3);
		View cat = homePage(m, 0);
		// The category page's inner pager must hold two pages and its list one header.
		assertEquals(2, ((ViewPager) cat.findViewById(R.id.homef_category_viewpager)).getAdapter().getCount());
		assertEquals(1, ((ListView) cat.findViewById(R.id.pull_refresh_list)).getHeaderViewsCount());
		// as a pager lets go of a page out of reach and takes it back: the kept views are not set up again
		FragmentManager fm = ((Fragment) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0")).getChildFragmentManager();
		// Tabs 0 and 1 are detached and attached again, and commitNow runs each step at once, so
		// the checks below see the result.
		for (int tab = 0; tab < 2; tab++) {
			Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
			fm.beginTransaction().detach(f).commitNow();
			fm.beginTransaction().attach(f).commitNow();
		}
		// After the detach and attach, the header and page counts must be unchanged, with nothing
		// added twice.
		assertEquals(heads, ((ListView) homePage(m, 1).findViewById(R.id.pull_refresh_list_selet)).getHeaderViewsCount());
		assertEquals(2, ((ViewPager) cat.findViewById(R.id.homef_category_viewpager)).getAdapter().getCount());
		assertEquals(1, ((ListView) cat.findViewById(R.id.pull_refresh_list)).getHeaderViewsCount());
	}

	/** Gives every app of the stand-in's data this flag, so its list has two pages (10 and 4). */
	private static void allFlagged(String flag) {
		for (Object o : server.data().getJSONArray("apps")) {
			JSONArray flags = ((JSONObject) o).getJSONArray("flags");
			// The contains check keeps each flag once, so calling this again, as the week test
			// does, adds no duplicates.
			if (!flags.contains(flag)) {
				flags.add(flag);
			}
		}
	}

	private static String hint(WithoutHeaderListview list) {
		// The footer's hint text; tests compare it with 查看更多 to see that the footer again asks for
		// more after a failed page.
		return ((TextView) list.getFrooterLayout().findViewById(R.id.footer_hint_text)).getText().toString();
	}

	/**
	 * Builds a HomeHanlderActivity intent with a position_info as the "info" extra. The id or the
	 * page type may be null, as in the two forms that the section tests use.
	 */
	private static Intent section(String id, String title, String pageType) {
		position_info info = new position_info();
		info.setId(id);
		info.setTitle(title);
		info.setPageType(pageType);
		return new Intent(RuntimeEnvironment.getApplication(), HomeHanlderActivity.class).putExtra("info", info);
	}

	@Test
	public void weekListShowsAFailureAndAsksForAFailedPageAgain() throws Exception {
		// The server is down before the launch, so the first load fails and shows the reload
		// button.
		serverDown();
		try {
			GameTopActivity top = launch(GameTopActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTopActivity.class).putExtra("title", "本周最新").putExtra("type", "11"));
			final View reload = top.findViewById(R.id.load_data_error_layout_reload_btn);
			assertTrue(waitFor(() -> reload.isShown()));
			serverUp();
			// The flags are applied again after serverUp, so that all apps qualify and the list
			// has pages of 10 and 4.
			allFlagged("week");
			reload.performClick();
			final WithoutHeaderListview list = top.findViewById(R.id.app_common_load_listview);
			assertTrue(waitFor(() -> ownApps(list) == 10));
			serverDown();
			// A load-more while the server is down fails.
			list.getFrooterLayout().performClick();
			// After the failure the footer must return to its 查看更多 hint.
			assertTrue(waitFor(() -> "查看更多".equals(hint(list))));
			serverUp();
			allFlagged("week");
			list.getFrooterLayout().performClick();
			// A retry reaching 14 shows that the failed page was asked for again, not skipped.
			assertTrue(waitFor(() -> ownApps(list) == 14 && "查看更多".equals(hint(list))));
		} finally {
			// back to the data as it was
			serverDown();
			serverUp();
		}
	}

	@Test
	public void sectionListsShowAFailureAndReload() throws Exception {
		serverDown();
		// Both section forms are launched while the server is down, the one without an id and the
		// one with an id.
		HomeHanlderActivity online = launch(HomeHanlderActivity.class, section(null, "网络游戏", "home"));
		HomeHanlderActivity danji = launch(HomeHanlderActivity.class, section("28", "单机游戏", null));
		final View reload = online.findViewById(R.id.load_data_error_layout_reload_btn);
		// Both screens must show a reload button before the server comes back.
		assertTrue(waitFor(() -> reload.isShown() && danji.findViewById(R.id.load_data_error_layout_reload_btn).isShown()));
		serverUp();
		// Only the online screen is reloaded, and its list must then show its apps.
		reload.performClick();
		shows(online.getWindow().getDecorView(), "三国霸业");
	}

	@Test
	public void reloadAfterAFailedPageStartsAgainFromTheFirst() throws Exception {
		allFlagged("danji");
		JSONObject position = null;
		// Finds the position with id "28" in the data; if several match, the last one is kept.
		for (Object o : server.data().getJSONArray("positions")) {
			if ("28".equals(((JSONObject) o).getString("id"))) {
				position = (JSONObject) o;
			}
		}
		try {
			HomeHanlderActivity danji = launch(HomeHanlderActivity.class, section("28", "单机游戏", null));
			final WithoutHeaderListview list = danji.findViewById(R.id.app_common_load_listview);
			final View error = danji.findViewById(R.id.app_common_load_data_error_layout);
			assertTrue(waitFor(() -> ownApps(list) == 10));
			// the next page answers an error
			position.put("id", "gone");
			// The footer asks for page two while the id points elsewhere, so that page fails.
			list.getFrooterLayout().performClick();
			assertTrue(waitFor(() -> error.isShown()));
			// The id is restored before the reload, so the reload itself succeeds.
			position.put("id", "28");
			danji.findViewById(R.id.load_data_error_layout_reload_btn).performClick();
			assertTrue(waitFor(() -> !error.isShown()));
			list.getFrooterLayout().performClick();
			// The reload restarted at page one, so the next load-more adds the second page and
			// reaches 14.
			assertTrue(waitFor(() -> ownApps(list) == 14));
		} finally {
			// back to the data as it was
			serverDown();
			serverUp();
		}
	}

	/** a list of 14: its short second page hides the footer */
	private static void shortLastPageHidesTheFooter(android.app.Activity a) {
		final WithoutHeaderListview list = a.findViewById(R.id.app_common_load_listview);
		// 14 apps split into a first page of 10.
		assertTrue(waitFor(() -> ownApps(list) == 10));
		list.getFrooterLayout().performClick();
		// The second page adds only 4, fewer than a page, so the footer's content must become
		// GONE.
		assertTrue(waitFor(() -> ownApps(list) == 14 && list.getFrooterLayout().findViewById(R.id.footer_content).getVisibility() == View.GONE));
	}

	@Test
	public void aShortLastPageHidesTheFooterOnGameAndSectionLists() throws Exception {
		// Each of the four lists below filters by one of these flags, so flagging every app gives
		// each list 14 apps.
		allFlagged("week");
		allFlagged("female");
		allFlagged("danji");
		allFlagged("online");
		try {
			// Each launch copies this base intent with new Intent(top), so one launch's "type"
			// extra does not carry over to the next.
			Intent top = new Intent(RuntimeEnvironment.getApplication(), GameTopActivity.class);
			shortLastPageHidesTheFooter(launch(GameTopActivity.class, new Intent(top).putExtra("type", "11")));
			shortLastPageHidesTheFooter(launch(GameTopActivity.class, new Intent(top).putExtra("type", "13")));
			shortLastPageHidesTheFooter(launch(HomeHanlderActivity.class, section("28", "单机游戏", null)));
			shortLastPageHidesTheFooter(launch(HomeHanlderActivity.class, section(null, "网络游戏", "home")));
		} finally {
			// back to the data as it was
			serverDown();
			serverUp();
		}
	}

	/** The list's rows that are the store's own apps (not the ad feed's). */
	private static int ownApps(ListView list) {
		int n = 0;
		// A null adapter counts as 0, so waitFor can poll before the list has its adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Only VqsAppInfo rows count, and rows whose apkid is "wandou" are left out.
			if (o instanceof VqsAppInfo && !"wandou".equals(((VqsAppInfo) o).getApkid())) {
				n++;
			}
		}
		return n;
	}
}
