/*
 * Drives the two search screens under Robolectric against the test server: SearchActivity2 with
 * hot words, stored history, typed suggestions, results and related words, and AppSearchActivity,
 * which PublishActivity starts for a result to pick a game. The helpers open a search screen with
 * an optional hint extra, type a word and tap the search icon, and flatten the result adapter's
 * apps into a comma-joined string. Several tests open a second screen to see what the first left
 * behind, such as the history. Others stop and restart the server to reach the error layout, its
 * reload button and a failed load-more.
 */
package com.sydera.iphoneassess.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppSearchActivity;
import com.sydera.iphoneassess.activity.PublishActivity;
import com.sydera.iphoneassess.activity.SearchActivity2;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.view.FlowLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity2 (hot words, history, suggestions, results) and AppSearchActivity (picks a game for a post). */
public class SearchJobsTest extends AppTestBase {

	/**
	 * With a null hint no searchHintName extra is put, so the screen has no word to fall back on
	 * when the field is empty.
	 */
	private static SearchActivity2 open(String hint) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity2.class);
		if (hint != null) {
			i.putExtra("searchHintName", hint);
		}
		return launch(SearchActivity2.class, i);
	}

	/**
	 * The word goes into the field first, so the tap on the search icon searches it.
	 */
	private static void search(Activity a, String word) {
		((EditText) a.findViewById(R.id.search_main_search_tv)).setText(word);
		a.findViewById(R.id.search_head_search_iv).performClick();
	}

	/** The apps the result list holds, in order. */
	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		// The null check lets a poll run before any results exist: the string stays empty instead
		// of the call throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof VqsAppInfo) {
				sb.append(((VqsAppInfo) o).getTitle()).append(',');
			}
		}
		return sb.toString();
	}

	@Test
	public void showsHotWordsAndTheHistory() {
		// This first screen only stores the word in the history; a second screen opened below must
		// show it.
		SearchActivity2 first = open(null);
		search(first, "赛车");
		final ListView results = first.findViewById(R.id.pull_refresh_list);
		// the web game 一起跑酷 comes only from this store, whose answer stores the word
		assertTrue(waitFor(() -> titles(results).contains("一起跑酷")));

		SearchActivity2 a = open(null);
		final View hot = a.findViewById(R.id.hot_search_app_layout_recyclerview);
		assertTrue(waitFor(() -> findText(hot, "星际征途") != null && findText(hot, "文件管家") != null));
		// isShown is true only when the view and all its ancestors are visible.
		assertTrue(a.findViewById(R.id.histoty_layout).isShown());
		assertNotNull(findText(a.findViewById(R.id.tag_layout), "赛车"));
	}

	@Test
	public void typingShowsSuggestionsThatOpenTheApp() {
		SearchActivity2 a = open(null);
		((EditText) a.findViewById(R.id.search_main_search_tv)).setText("仙剑");
		final ListView quick = a.findViewById(R.id.search_quick_result_listview);
		assertTrue(waitFor(() -> quick.isShown() && findText(quick, "仙剑奇缘") != null));
		// The first suggestion row is tapped; it must start a screen with app id 102.
		quick.performItemClick(quick.getChildAt(0), 0, 0);
		Intent started = nextStarted();
		assertEquals("102", started.getStringExtra("appId"));
	}

	@Test
	public void searchListsTheMatchingAppsAndAResultOpensItsDetails() {
		SearchActivity2 a = open(null);
		search(a, "宝石");
		final ListView results = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(results).startsWith("宝石消除,")));
		// String.split drops the trailing empty string, so "宝石消除,宝石消除," gives two entries and each
		// must be that title.
		for (String t : titles(results).split(",")) {
			assertEquals("宝石消除", t);
		}
		// the related words of the results are offered below
		assertTrue(waitFor(() -> ((ViewGroup) a.findViewById(R.id.search_bottom_content_layout)).getChildCount() > 0));
		results.performItemClick(null, 1, 0);
		Intent started = nextStarted();
		assertTrue(started.getComponent().getClassName().contains("AppContentPager"));
	}

	@Test
	public void aRelatedWordBelowTheResultsSearchesIt() {
		SearchActivity2 a = open(null);
		search(a, "仙剑");
		final ListView results = a.findViewById(R.id.pull_refresh_list);
		// The app appears twice because both sources answered the search.
		assertTrue(waitFor(() -> titles(results).equals("仙剑奇缘,仙剑奇缘,")));
		// the category of 仙剑奇缘
		findText(a.findViewById(R.id.search_bottom_content_layout), "角色扮演").performClick();
		// Tapping a related word puts it in the field and searches it.
		assertEquals("角色扮演", ((EditText) a.findViewById(R.id.search_main_search_tv)).getText().toString());
		assertTrue(waitFor(() -> titles(results).contains("星际征途") && titles(results).contains("暗影猎手")));
	}

	@Test
	public void aBlacklistedWordFindsNothing() {
		SearchActivity2 a = open(null);
		search(a, "外挂");
		// A blacklisted word shows the no-data text in the error layout and leaves no apps in the
		// list.
		assertTrue(waitFor(() -> findText(a.findViewById(R.id.load_data_error_layout), "暂无数据") != null));
		assertEquals("", titles((ListView) a.findViewById(R.id.pull_refresh_list)));
	}

	@Test
	public void anEmptySearchIsRefusedUnlessAHintWasPassed() {
		SearchActivity2 a = open(null);
		// A word of only spaces counts as empty, so after idling the result list is still hidden.
		search(a, "  ");
		idle(1000);
		assertFalse(a.findViewById(R.id.search_result_listview).isShown());

		// from the main head, the hint word is searched
		SearchActivity2 b = open("仙剑");
		// An empty field with a hint searches the hint and writes it into the field.
		search(b, "");
		final ListView results = b.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(results).startsWith("仙剑奇缘,")));
		assertEquals("仙剑", ((EditText) b.findViewById(R.id.search_main_search_tv)).getText().toString());
	}

	@Test
	public void theHistoryKeepsTheSearchesAndCanBeCleared() {
		SearchActivity2 a = open(null);
		search(a, "三国");
		final ListView results = a.findViewById(R.id.pull_refresh_list);
		// both sources answered (this store's answer stores the word)
		assertTrue(waitFor(() -> titles(results).equals("三国霸业,三国霸业,")));
		// The field is cleared before the next word is typed.
		a.findViewById(R.id.search_clear_et_word_iv).performClick();
		search(a, "足球");
		assertTrue(waitFor(() -> titles(results).equals("足球经理,足球经理,")));

		SearchActivity2 b = open(null);
		FlowLayout tags = b.findViewById(R.id.tag_layout);
		// newest first
		assertEquals("足球", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("三国", ((TextView) tags.getChildAt(1)).getText().toString());
		// a history word searches again
		tags.getChildAt(1).performClick();
		final ListView again = b.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(again).contains("三国霸业")));

		// Deleting hides the history at once, and a new screen finds it empty with no tags.
		b.findViewById(R.id.search_pager_delete_iv).performClick();
		assertFalse(b.findViewById(R.id.histoty_layout).isShown());
		SearchActivity2 c = open(null);
		assertFalse(c.findViewById(R.id.histoty_layout).isShown());
		assertEquals(0, ((FlowLayout) c.findViewById(R.id.tag_layout)).getChildCount());
	}

	@Test
	public void aClearedWordCanBeSearchedAgain() {
		SearchActivity2 a = open(null);
		search(a, "宝石");
		final ListView results = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> titles(results).startsWith("宝石消除,")));
		// After clearing, the same word must search and show the results again.
		a.findViewById(R.id.search_clear_et_word_iv).performClick();
		search(a, "宝石");
		assertTrue(waitFor(() -> results.isShown() && titles(results).startsWith("宝石消除,")));
	}

	@Test
	public void aPickedGameGoesBackToThePost() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("catid", "1").putExtra("name", "专区");
		PublishActivity publish = launch(PublishActivity.class, in);
		publish.findViewById(R.id.publish_game_tv).performClick();
		// The publish screen asks AppSearchActivity for a result rather than just opening it.
		ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(AppSearchActivity.class.getName(), asked.intent.getComponent().getClassName());

		AppSearchActivity pick = launch(AppSearchActivity.class, asked.intent);
		((EditText) pick.findViewById(R.id.search_main_search_tv)).setText("三国");
		// a suggestion searches its name
		final ListView quick = pick.findViewById(R.id.app_listview);
		assertTrue(waitFor(() -> quick.isShown() && findText(quick, "三国霸业") != null));
		// In the pick screen a suggestion fills the field with its name and searches it instead of
		// opening details.
		quick.performItemClick(null, 0, 0);
		assertEquals("三国霸业", ((EditText) pick.findViewById(R.id.search_main_search_tv)).getText().toString());
		final RefreshListview list = pick.findViewById(R.id.app_result_listview);
		assertTrue(waitFor(() -> titles(list).startsWith("三国霸业,")));
		// no loading layer covers the results
		assertFalse(pick.findViewById(R.id.app_common_load_data_error_layout).isShown());
		// Tapping the first data row finishes the screen with RESULT_OK and the game's id and name
		// as extras.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("105", result.getStringExtra("gameid"));
		assertEquals("三国霸业", result.getStringExtra("gamename"));

		// The result is handed back to the publish screen, which must then show the game name.
		shadowOf(publish).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertNotNull(findText(publish.findViewById(R.id.publish_game_tv), "三国霸业"));
	}

	@Test
	public void pickingPagesOnLoadMore() {
		AppSearchActivity pick = launch(AppSearchActivity.class, null);
		// every app of the data has a package com.demo.*, but the web games
		((EditText) pick.findViewById(R.id.search_main_search_tv)).setText("com.demo");
		pick.findViewById(R.id.search_head_text_tv).performClick();
		final RefreshListview list = pick.findViewById(R.id.app_result_listview);
		// Ten entries fill the first page; an empty list splits to one entry, so it never matches.
		assertTrue(waitFor(() -> titles(list).split(",").length == 10));
		list.getFrooterLayout().performClick();
		// Two more rows come, so the second page holds two apps.
		assertTrue(waitFor(() -> titles(list).split(",").length == 12));
	}

	@Test
	public void aFailedSearchOrPageIsAskedAgainAndAShortLastPageHidesTheFooter() throws Exception {
		AppSearchActivity pick = launch(AppSearchActivity.class, null);
		final RefreshListview list = pick.findViewById(R.id.app_result_listview);
		final TextView hint = list.getFrooterLayout().findViewById(R.id.footer_hint_text);
		final View reload = pick.findViewById(R.id.load_data_error_layout_reload_btn);
		// The server is stopped before the search, so the search fails and the reload button must
		// show.
		serverDown();
		((EditText) pick.findViewById(R.id.search_main_search_tv)).setText("com.demo");
		pick.findViewById(R.id.search_head_text_tv).performClick();
		assertTrue(waitFor(reload::isShown));
		serverUp();
		reload.performClick();
		assertTrue(waitFor(() -> titles(list).split(",").length == 10));
		serverDown();
		list.getFrooterLayout().performClick();
		// A failed load-more leaves the footer offering more, so the same page can be asked for
		// again.
		assertTrue(waitFor(() -> "查看更多".equals(hint.getText().toString())));
		serverUp();
		list.getFrooterLayout().performClick();
		// The second page holds two apps, fewer than ten, so it is the last and the footer content
		// is hidden.
		assertTrue(waitFor(() -> titles(list).split(",").length == 12 && list.getFrooterLayout().findViewById(R.id.footer_content).getVisibility() == View.GONE));
	}
}
