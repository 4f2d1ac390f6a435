/*
 * Drives the ranking tab of the main screen under Robolectric against the test server of
 * AppTestBase, checking that ranking pages 0 to 3 each show their top three in a head grid and the
 * rest in a list, in the expected order. The @Before method opens the main screen, taps the
 * ranking tab and keeps the inner ViewPager in a field. list(i) waits until page i has loaded, and
 * titles flattens the grid and the list into one string that a test compares whole. Tests also
 * page the list, reopen the tab and tap items, reading the intents the taps start.
 */
package com.sydera.iphoneassess.ranking;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ranking tab: four lists, each ordered by what it ranks, with the top three in a head grid. */
public class RankingTest extends AppTestBase {
	/**
	 * Inner pager of the ranking tab, set before each test and set again whenever a test calls
	 * openRankingTab itself.
	 */
	private ViewPager ranking;

	@Before
	public void openRankingTab() {
		MainActivity main = launch(MainActivity.class, null);
		findText(main.findViewById(R.id.main_head_tablayout), "排行").performClick();
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		// Reads the view of the fourth main page's fragment, so the ranking tab must sit at index
		// 3 and its view must already exist after the tap above.
		View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
		ranking = tab.findViewById(R.id.ranking_viewpager);
	}

	/** the list of ranking page i once its first page has come */
	private ListView list(final int i) {
		final View page = ((FragmentPagerAdapter) ranking.getAdapter()).getItem(i).getView();
		// The result of waitFor is not checked here; if a page never loads, the caller's later
		// assertions are what fail.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) page.findViewById(R.id.pull_refresh_list)).getAdapter() != null
						&& ((GridView) page.findViewById(R.id.rank_head_gridview)).getChildCount() == 3;
			}
		});
		return (ListView) page.findViewById(R.id.pull_refresh_list);
	}

	/** the three head cells in podium order (2nd, 1st, 3rd), then the rows */
	private static String titles(ListView l) {
		StringBuilder sb = new StringBuilder();
		// The head grid is looked up from the list's parent, so the two views must share that
		// parent.
		GridView grid = ((View) l.getParent()).findViewById(R.id.rank_head_gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			sb.append(((TextView) grid.getChildAt(i).findViewById(R.id.rank_grid_name_tv)).getText()).append(',');
		}
		sb.append('|');
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Header positions give items that are not apps; the check keeps only app titles.
			if (o instanceof VqsAppInfo) {
				sb.append(((VqsAppInfo) o).getTitle()).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void totalListByDownloads() {
		ListView l = list(0);
		// Three head names in podium order, the bar, then the seven rows that follow them.
		assertEquals("仙剑奇缘,相机美颜,文件管家,|宝石消除,暗影猎手,星际征途,天气通,极速赛车,三国霸业,萌宠农场,", titles(l));
		// The first row under the headers shows rank 4, since ranks 1 to 3 are in the head grid.
		assertEquals("4", ((TextView) l.getChildAt(l.getHeaderViewsCount()).findViewById(R.id.rank_item_num_tv)).getText().toString());
	}

	@Test
	public void eachOtherTabShowsItsOwnRanking() {
		// The current item is set before list(i) so that the page gets its data.
		ranking.setCurrentItem(1);
		assertEquals("暗影猎手,三国霸业,极速赛车,|相机美颜,星际征途,塔防大师,宝石消除,足球经理,仙剑奇缘,文件管家,", titles(list(1)));
		ranking.setCurrentItem(2);
		assertEquals("暗影猎手,仙剑奇缘,三国霸业,|塔防大师,", titles(list(2)));
		ranking.setCurrentItem(3);
		ListView web = list(3);
		assertEquals("暗影猎手,仙剑奇缘,三国霸业,|一起跑酷,", titles(web));
		// each app has a download button: it carries the size and address the button reads
		GridView head = ((View) web.getParent()).findViewById(R.id.rank_head_gridview);
		for (int i = 0; i < head.getAdapter().getCount() + web.getAdapter().getCount(); i++) {
			// Index i walks the head items first, then the list: with 3 head items and 1 row, i
			// from 0 to 2 reads the grid and i equal to 3 reads row 0.
			Object o = i < head.getAdapter().getCount() ? head.getAdapter().getItem(i) : web.getAdapter().getItem(i - head.getAdapter().getCount());
			// Items that are not apps pass; each app needs a size ending in M and a non-empty
			// download address.
			assertTrue(!(o instanceof VqsAppInfo) || ((VqsAppInfo) o).getFileSize().endsWith("M") && !((VqsAppInfo) o).getDownUrl().isEmpty());
		}
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		final ListView l = list(0);
		final int rows = l.getAdapter().getCount();
		((WithoutHeaderListview) l).getFrooterLayout().performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count grows by exactly two, so the second page holds two apps.
				return l.getAdapter().getCount() == rows + 2;
			}
		}));
		assertTrue(titles(l).endsWith("萌宠农场,塔防大师,足球经理,"));
	}

	@Test
	public void aLaterRankingScreenStartsAgainAtPageOne() {
		final ListView l = list(0);
		final int rows = l.getAdapter().getCount();
		((WithoutHeaderListview) l).getFrooterLayout().performClick();
		assertTrue(waitFor(() -> l.getAdapter().getCount() == rows + 2));
		// the user leaves, and later opens the app's main screen again in the same process
		openRankingTab();
		assertEquals("仙剑奇缘,相机美颜,文件管家,|宝石消除,暗影猎手,星际征途,天气通,极速赛车,三国霸业,萌宠农场,", titles(list(0)));
	}

	@Test
	public void tappedAppOpensItsDetails() {
		ListView l = list(0);
		// the first row under the head (rank 4), then the middle head cell (rank 1)
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		Intent details = nextStarted();
		assertEquals(AppContentPagerActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("104", details.getStringExtra("appId"));
		GridView grid = ((View) l.getParent()).findViewById(R.id.rank_head_gridview);
		// Position 1 is the middle cell, which holds rank 1 in podium order.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("202", nextStarted().getStringExtra("appId"));
	}
}
