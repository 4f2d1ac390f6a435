/*
 * Drives the category tab of MainActivity and the screens it opens against the test server's data,
 * checking visible text, list rows and the intents the app starts. categoryTab launches
 * MainActivity, selects the tab and waits for its list. follow takes the last started intent,
 * checks its target class and builds that activity from it. shownApps and titles turn the current
 * pager page's list into one comma-terminated string of app titles, so a whole list is compared in
 * one assertion. Several tests edit the server's JSON data in place and undo the edit in a finally
 * block, so the change does not reach other tests.
 */
package com.sydera.iphoneassess.category;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.CategoryContentActivity;
import com.sydera.iphoneassess.activity.H5Activity;
import com.sydera.iphoneassess.activity.H5ListTagActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.PojieContentActivity;
import com.sydera.iphoneassess.activity.TagGameActivity;
import com.sydera.iphoneassess.activity.TencentContentCatActivity;
import com.sydera.iphoneassess.entity.H5Game;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The category tab: game categories with the top navigation, category content, software, cracked/BT, H5, tags. */
@Config(qualifiers = "h2000dp")
public class CategoryTest extends AppTestBase {

	/** MainActivity on its category tab: the tab's own view */
	private static View categoryTab() {
		// The tab is reached by tapping its "分类" label in the head tab layout, the way a user
		// would, rather than by setting the pager directly.
		MainActivity main = launch(MainActivity.class, null);
		findText(main.findViewById(R.id.main_head_tablayout), "分类").performClick();
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		final View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// Both conditions must hold: the list has an adapter, and the tag text "科幻" is drawn. An
		// adapter on its own does not show that the server's categories are on screen yet.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) tab.findViewById(R.id.pull_refresh_list)).getAdapter() != null && findText(tab, "科幻") != null;
			}
		}));
		return tab;
	}

	/** taps the entry of the top navigation with this title */
	private static void tapTop(View tab, String title) {
		((View) findText(tab.findViewById(R.id.cat_game_head_layout), title).getParent()).performClick();
	}

	/** the activity the app started last, launched from the intent it started it with */
	private static <T extends Activity> T follow(Class<T> cls) {
		// Fails the test if the intent targets another class. The new activity is built from that
		// same intent, so it sees exactly the extras the app passed, and setup() runs it through
		// create, start and resume.
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** the titles of the apps in the list of the pager's current page, once they are there */
	private static String shownApps(FragmentActivity a) {
		final ViewPager pager = a.findViewById(R.id.cat_content_viewpager);
		// A one-element array lets the anonymous Callable hand out the list it finds, since a
		// captured local must be effectively final.
		final ListView[] l = new ListView[1];
		// The wait's result is not asserted. The callable looks up the current page on every call,
		// so a page change during the wait is followed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
				l[0] = page.findViewById(R.id.app_common_load_listview);
				return l[0].getAdapter() != null;
			}
		});
		return titles(l[0]);
	}

	private static String titles(ListView l) {
		StringBuilder sb = new StringBuilder();
		// Only VqsAppInfo items are taken, so header, footer or other kinds of items are skipped.
		// Every title, the last one included, is followed by a comma, for example "星际征途,暗影猎手,",
		// and a list with no apps gives an empty result.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) instanceof VqsAppInfo) {
				sb.append(((VqsAppInfo) l.getAdapter().getItem(i)).getTitle()).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void tabListsGameCategoriesWithTopNavigation() {
		View tab = categoryTab();
		ViewGroup top = tab.findViewById(R.id.cat_game_head_layout);
		// The top navigation is expected to hold eight entries. getCount includes the list's
		// header views, so those are subtracted to count only the four category rows.
		assertEquals(8, top.getChildCount());
		assertNotNull(findText(top, "破解游戏"));
		assertNotNull(findText(top, "女生最爱"));
		ListView l = tab.findViewById(R.id.pull_refresh_list);
		assertEquals(4, l.getAdapter().getCount() - l.getHeaderViewsCount());
		assertNotNull(findText(tab, "角色扮演"));
		assertNotNull(findText(tab, "科幻"));
	}

	@Test
	public void categoryOpensItsTagPagesWithTheirApps() {
		View tab = categoryTab();
		// The tag text sits in a cell whose parent's parent is the category's GridView. Item 0 is
		// clicked with a null view and an id of 0, so only the position is passed.
		GridView tags = (GridView) findText(tab, "科幻").getParent().getParent();
		tags.performItemClick(null, 0, 0);
		CategoryContentActivity a = follow(CategoryContentActivity.class);
		ViewPager pager = a.findViewById(R.id.cat_content_viewpager);
		// Four pages, opened on page 1. Page 0 holds every app of the category, as tapping grid
		// item 0 below shows, so tag 0 of the category maps to page 1.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("星际征途,暗影猎手,", shownApps(a));
		// the user taps another tag of the grid
		GridView grid = a.findViewById(R.id.cat_content_gridview);
		// Grid items select pager pages by the same position, and item 2 is the page of a tag that
		// has one app.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("仙剑奇缘,", shownApps(a));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Item 0 returns to the all-apps page, which lists the three apps in the server's order.
		assertEquals("星际征途,仙剑奇缘,暗影猎手,", shownApps(a));
		// load-more asks for page 2, which has nothing more for three apps
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		RefreshListview l = page.findViewById(R.id.app_common_load_listview);
		((RefreshListview.IListViewListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).onLoadMore();
		// onLoadMore is called directly on page 0's fragment, which serves as the list's listener.
		// The fixed idle gives the page-2 request time to answer, and the unchanged titles show
		// that an empty second page neither adds rows nor drops the three already shown.
		idle(1500);
		assertEquals("星际征途,仙剑奇缘,暗影猎手,", titles(l));
	}

	@Test
	public void softwareSegmentListsTencentCategoriesAndOpensOne() {
		final View tab = categoryTab();
		// Selecting the "软件" segment in the tab's own tab layout loads the software categories
		// into the segment pager, where "拍照美化" is then looked for.
		findText(tab.findViewById(R.id.homef_category_tablayout), "软件").performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(((ViewPager) tab.findViewById(R.id.homef_category_viewpager)), "拍照美化") != null;
			}
		}));
		findText(tab, "实用工具").performClick();
		// Tapping the "实用工具" category opens a TencentContentCatActivity. Its grid shows that
		// category's tags, and its current page lists the category's two apps.
		TencentContentCatActivity a = follow(TencentContentCatActivity.class);
		assertNotNull(findText(a.findViewById(R.id.cat_content_gridview), "天气"));
		assertEquals("文件管家,天气通,", shownApps(a));
		// built again from the same extras, as after a rotation: still one page a tag and one for all
		int pages = ((ViewPager) a.findViewById(R.id.cat_content_viewpager)).getAdapter().getCount();
		// The same intent is launched a second time, and the page counts of the two activities are
		// compared.
		TencentContentCatActivity again = launch(TencentContentCatActivity.class, a.getIntent());
		assertEquals(pages, ((ViewPager) again.findViewById(R.id.cat_content_viewpager)).getAdapter().getCount());
	}

	@Test
	public void crackedListShowsAFailureAndReloads() throws Exception {
		// The server is down before the activity starts, so its first load fails. The reload
		// button of the error layout is handed to reloadWhenServerIsUp, and after that call the
		// full list of four apps is expected.
		serverDown();
		// "type" "4" selects the cracked list. The intent is built here instead of coming from a
		// tap on the tab.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PojieContentActivity.class).putExtra("title", "破解游戏").putExtra("type", "4");
		PojieContentActivity crack = launch(PojieContentActivity.class, i);
		reloadWhenServerIsUp(crack.findViewById(R.id.load_data_error_layout_reload_btn));
		assertEquals("仙剑奇缘,三国霸业,暗影猎手,塔防大师,", shownApps(crack));
	}

	@Test
	public void crackedAndBtListsOpenFromTheirEntries() {
		View tab = categoryTab();
		tapTop(tab, "破解游戏");
		PojieContentActivity crack = follow(PojieContentActivity.class);
		assertEquals("仙剑奇缘,三国霸业,暗影猎手,塔防大师,", shownApps(crack));
		GridView cats = crack.findViewById(R.id.cat_content_gridview);
		// getItemAtPosition gives the grid's position_data, so the filter at position 2 is checked
		// by title before it is tapped.
		assertEquals("策略塔防", ((position_data) cats.getItemAtPosition(2)).getTitle());
		cats.performItemClick(cats.getChildAt(2), 2, 2);
		// The tap narrows the same activity's list to the two apps of that filter. No new activity
		// is started.
		assertEquals("三国霸业,塔防大师,", shownApps(crack));
		// The same tab view then opens "BT游戏". The result is another PojieContentActivity with a
		// different list and grid, so one activity class serves both entries through the extras it
		// receives.
		tapTop(tab, "BT游戏");
		PojieContentActivity bt = follow(PojieContentActivity.class);
		assertEquals("极速赛车,萌宠农场,暗影猎手,", shownApps(bt));
		assertNotNull(findText(bt.findViewById(R.id.cat_content_gridview), "模拟经营"));
	}

	/** the current page's view of a content screen's pager */
	private static View page(FragmentActivity a) {
		ViewPager pager = a.findViewById(R.id.cat_content_viewpager);
		// Returns the view of the fragment the adapter gives for the pager's current index.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static int rows(ListView l) {
		// Header and footer views are left out, so a load-more footer does not count as an app.
		// For example, 10 apps plus a header and a footer give 10.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void tagPageShowsAFailedLoadWithReloadAndKeepsItsTagWhenRecreated() throws Exception {
		GridView tags = (GridView) findText(categoryTab(), "科幻").getParent().getParent();
		tags.performItemClick(null, 0, 0);
		// The started intent is taken while the server is still up. The server is then stopped
		// before the activity is built by hand, so the activity's first load fails.
		Intent i = nextStarted();
		serverDown();
		ActivityController<CategoryContentActivity> c = Robolectric.buildActivity(CategoryContentActivity.class, i).setup();
		reloadWhenServerIsUp(page(c.get()).findViewById(R.id.load_data_error_layout_reload_btn));
		assertEquals("星际征途,暗影猎手,", shownApps(c.get()));
		// recreate() rebuilds the activity as a configuration change would. The page-1 fragment is
		// then looked up by the tag FragmentPagerAdapter gives its fragments: "android:switcher:"
		// plus the pager id, a colon and the position.
		View again = c.recreate().get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.cat_content_viewpager + ":1").getView();
		ListView l = again.findViewById(R.id.app_common_load_listview);
		assertTrue(waitFor(() -> l.getAdapter() != null));
		// The same two titles after recreation show that the restored page still loads the tag it
		// was opened for.
		assertEquals("星际征途,暗影猎手,", titles(l));
	}

	/** every app of the server's data a cracked one, more than a page of ten: the apps it changed */
	private static List<JSONObject> crackAll() {
		// Adds "pojie" to the flags of each app that lacks it and returns just those apps, so a
		// caller can later remove only the flags it added. A second call once every app is flagged
		// returns an empty list.
		List<JSONObject> added = new ArrayList<>();
		for (Object o : server.data().getJSONArray("apps")) {
			if (!((JSONObject) o).getJSONArray("flags").contains("pojie")) {
				((JSONObject) o).getJSONArray("flags").add("pojie");
				added.add((JSONObject) o);
			}
		}
		return added;
	}

	/**
	 * Checks that a failed page-2 load, followed by a reload, starts paging again from page 1.
	 */
	@Test
	public void crackedListShowsAFailedPageAndPagesOnFromTheStartAfterReload() throws Exception {
		List<JSONObject> added = crackAll();
		try {
			tapTop(categoryTab(), "破解游戏");
			PojieContentActivity crack = follow(PojieContentActivity.class);
			shownApps(crack);
			View page = page(crack);
			RefreshListview l = page.findViewById(R.id.app_common_load_listview);
			// With every app cracked there are more than ten, so the first page fills exactly 10
			// rows.
			assertTrue(waitFor(() -> rows(l) == 10));
			serverDown();
			l.getFrooterLayout().performClick(); // page 2 fails
			// The method reference is the condition: waitFor keeps calling isShown on the reload
			// button.
			assertTrue(waitFor(page.findViewById(R.id.load_data_error_layout_reload_btn)::isShown));
			serverUp();
			// The server comes back with its data as it was; the last test relies on the same
			// down-and-up to restore its data. Every app is therefore flagged again, and this new
			// list replaces the one the finally block undoes.
			added = crackAll();
			page.findViewById(R.id.load_data_error_layout_reload_btn).performClick();
			// After the reload the error layout is hidden and the list holds 10 rows again, which
			// is page 1 loaded afresh.
			assertTrue(waitFor(() -> !page.findViewById(R.id.app_common_load_data_error_layout).isShown() && rows(l) == 10));
			// 14 rows means page 1's 10 plus the 4 left on page 2. That only happens if the
			// request after the reload asks for page 2 rather than the page after the one that
			// failed.
			l.getFrooterLayout().performClick();
			assertTrue(waitFor(() -> rows(l) == 14)); // page 2 again, not page 3
		} finally {
			// Only the flags this test added are removed, so apps that were cracked before keep
			// their flag.
			for (JSONObject a : added) {
				a.getJSONArray("flags").remove("pojie");
			}
		}
	}

	@Test
	public void softwareShowsAFailedListWithReloadAndAPageShownAgainKeepsItsRows() throws Exception {
		final View tab = categoryTab();
		ViewPager segments = tab.findViewById(R.id.homef_category_viewpager);
		// The software segment's view is taken before the tab is tapped, so the checks below read
		// that page's own reload button.
		final View soft = ((FragmentPagerAdapter) segments.getAdapter()).getItem(1).getView();
		serverDown();
		// With the server down, selecting the segment makes its first load fail and show the
		// reload button.
		findText(tab.findViewById(R.id.homef_category_tablayout), "软件").performClick();
		assertTrue(waitFor(soft.findViewById(R.id.load_data_error_layout_reload_btn)::isShown));
		serverUp();
		soft.findViewById(R.id.load_data_error_layout_reload_btn).performClick();
		assertTrue(waitFor(() -> findText(soft, "实用工具") != null));
		// every app a tool for a while: more than a page of ten
		Map<JSONObject, String> cats = new HashMap<>();
		for (Object o : server.data().getJSONArray("apps")) {
			cats.put((JSONObject) o, ((JSONObject) o).getString("cat"));
			((JSONObject) o).put("cat", "21");
		}
		try {
			findText(tab, "实用工具").performClick();
			TencentContentCatActivity a = follow(TencentContentCatActivity.class);
			shownApps(a);
			ListView l = page(a).findViewById(R.id.app_common_load_listview);
			int rows = rows(l);
			ViewPager pager = a.findViewById(R.id.cat_content_viewpager);
			// The pager moves to page 1 and back to page 0. After the idle, the list read before
			// the move must hold the same number of rows as it did then.
			pager.setCurrentItem(1);
			pager.setCurrentItem(0);
			idle(1500);
			assertEquals(rows, rows(l));
		} finally {
			// Each app gets back the category saved for it, even when an assertion above has
			// failed.
			for (Map.Entry<JSONObject, String> e : cats.entrySet()) {
				e.getKey().put("cat", e.getValue());
			}
		}
	}

	@Test
	public void h5GameListOpensAGame() {
		View tab = categoryTab();
		// The "H5游戏" entry opens H5Activity, whose group list fills asynchronously and is waited
		// on by the text "网络游戏".
		tapTop(tab, "H5游戏");
		final H5Activity a = follow(H5Activity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(a.findViewById(R.id.h5_listview), "网络游戏") != null;
			}
		}));
		ListView groups = a.findViewById(R.id.h5_listview);
		// Header views are skipped, and one more step gives the second group, titled "单机游戏".
		assertEquals("单机游戏", ((H5Game) groups.getItemAtPosition(groups.getHeaderViewsCount() + 1)).getTitle());
		ListView top = a.findViewById(R.id.h5_item_listview);
		// The H5 item list holds two games. Tapping the first starts AppContentPagerActivityH5
		// with "appId" "110" as a string extra.
		assertEquals(2, top.getAdapter().getCount());
		top.performItemClick(top.getChildAt(0), 0, 0);
		Intent details = nextStarted();
		assertEquals(AppContentPagerActivityH5.class.getName(), details.getComponent().getClassName());
		assertEquals("110", details.getStringExtra("appId"));
	}

	@Test
	public void tagOnDetailsOpensTheAppsOfThatTag() {
		// The details screen is opened directly with "appId" "103" and "other" "4". The H5 case
		// below uses "appId" "110" and "other" "3".
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AppContentPagerActivity.class);
		i.putExtra("appId", "103");
		i.putExtra("other", "4");
		final AppContentPagerActivity details = launch(AppContentPagerActivity.class, i);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(details.findViewById(R.id.add_label), "赛车") != null;
			}
		}));
		findText(details.findViewById(R.id.add_label), "赛车").performClick();
		final TagGameActivity a = follow(TagGameActivity.class);
		// The "赛车" label passes its tag id to TagGameActivity as the string "1201".
		assertEquals("1201", a.getIntent().getStringExtra("tag_id"));
		final ListView l = a.findViewById(R.id.app_list_listview);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null;
			}
		}));
		// the installable games of the tag; an H5 game's tag lists the H5 games of that tag
		assertEquals("极速赛车,", titles(l));
		i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AppContentPagerActivityH5.class);
		i.putExtra("appId", "110");
		i.putExtra("other", "3");
		final AppContentPagerActivityH5 h5 = launch(AppContentPagerActivityH5.class, i);
		assertTrue(waitFor(() -> findText(h5.findViewById(R.id.add_label), "赛车") != null));
		findText(h5.findViewById(R.id.add_label), "赛车").performClick();
		final H5ListTagActivity tagged = follow(H5ListTagActivity.class);
		final ListView h5s = tagged.findViewById(R.id.app_list_listview);
		assertTrue(waitFor(() -> h5s.getAdapter() != null));
		// After header and footer views are subtracted, exactly one H5 game carries the tag.
		assertEquals(1, h5s.getAdapter().getCount() - h5s.getHeaderViewsCount() - h5s.getFooterViewsCount());
		assertEquals("一起跑酷", ((H5GameInfo) h5s.getItemAtPosition(h5s.getHeaderViewsCount())).getTitle());
	}

	/** the current page's list: a page of 10, then a short one that hides the footer */
	private static void shortLastPageHidesTheFooter(FragmentActivity a) {
		// shownApps is called only for its wait, and its result is dropped. The list must show 10
		// rows, then 14 after the footer tap, with footer_content GONE, because a page shorter
		// than ten is treated as the last one.
		shownApps(a);
		final RefreshListview l = page(a).findViewById(R.id.app_common_load_listview);
		assertTrue(waitFor(() -> rows(l) == 10));
		l.getFrooterLayout().performClick();
		assertTrue(waitFor(() -> rows(l) == 14 && l.getFrooterLayout().findViewById(R.id.footer_content).getVisibility() == View.GONE));
	}

	@Test
	public void aShortLastPageHidesTheFooterOnCategoryCrackedAndSoftwarePages() throws Exception {
		// every app cracked, of 科幻 and of 文件, in category 15 and then 21: lists of 14
		for (Object o : server.data().getJSONArray("apps")) {
			((JSONObject) o).getJSONArray("flags").add("pojie");
			((JSONObject) o).getJSONArray("tags").add("1101");
			((JSONObject) o).getJSONArray("tags").add("2101");
			((JSONObject) o).put("cat", "15");
		}
		// From here on, every app in the server data is flagged, carries both tag ids and sits in
		// category 15, so each list checked holds 14 apps. The finally block restores the data.
		try {
			View tab = categoryTab();
			((GridView) findText(tab, "科幻").getParent().getParent()).performItemClick(null, 0, 0);
			shortLastPageHidesTheFooter(follow(CategoryContentActivity.class));
			// The cracked screen is launched directly, with the same extras the cracked-games
			// entry passes.
			shortLastPageHidesTheFooter(launch(PojieContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), PojieContentActivity.class).putExtra("title", "破解游戏").putExtra("type", "4")));
			// Every app is moved to category 21 before the software segment loads, so the software
			// list also holds 14 apps.
			for (Object o : server.data().getJSONArray("apps")) {
				((JSONObject) o).put("cat", "21");
			}
			findText(tab.findViewById(R.id.homef_category_tablayout), "软件").performClick();
			assertTrue(waitFor(() -> findText(tab, "实用工具") != null));
			findText(tab, "实用工具").performClick();
			TencentContentCatActivity soft = follow(TencentContentCatActivity.class);
			shortLastPageHidesTheFooter(soft);
			((ViewPager) soft.findViewById(R.id.cat_content_viewpager)).setCurrentItem(1);
			// A second page of the same software pager must behave the same way after it becomes
			// current.
			shortLastPageHidesTheFooter(soft);
		} finally {
			// back to the data as it was
			serverDown();
			serverUp();
		}
	}

	@Test
	public void h5ListShowsAFailureAndReloads() throws Exception {
		// The H5 list is launched with no extras while the server is down. Its first load fails,
		// and it recovers through the error layout's reload button.
		serverDown();
		final H5Activity a = launch(H5Activity.class, null);
		reloadWhenServerIsUp(a.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> findText(a.findViewById(R.id.h5_listview), "网络游戏") != null));
	}
}
