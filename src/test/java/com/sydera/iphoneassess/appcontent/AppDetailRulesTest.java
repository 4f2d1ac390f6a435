/*
 * Robolectric tests of the app details screens' edge cases: unknown ids, apps from another store,
 * articles without an app, apps without gifts, comment paging, replies to replies, empty replies,
 * repeated shares, recreation and lists that fail to load. Each test drives the screens through
 * helpers imported from AppDetailJobsTest and AppTestBase, then checks toasts, view visibility,
 * pager tab counts and the rows of the comment list. Each test that logs in uses its own device
 * name. Two tests change shared server state (the articles array and the routes map) and put it
 * back in a finally block, so later tests see the original data.
 */
package com.sydera.iphoneassess.appcontent;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.AppContentPagerActivityorWandou;
import com.sydera.iphoneassess.activity.InformationAvticity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.appcontent.ContentGifFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentRecommendFragment;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.call;
import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.commentList;
import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.fragmentView;
import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.login;
import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.openApp;
import static com.sydera.iphoneassess.appcontent.AppDetailJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules, branches and error paths of the details screen's jobs. */
public class AppDetailRulesTest extends AppTestBase {

	@Test
	public void unknownAppLeavesThePageEmpty() {
		AppContentPagerActivity a = openApp("9999");
		idle(1500);
		// An unknown id leaves the pager without an adapter, so no tabs are built.
		assertNull(((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter());
		// with nothing loaded the comment button does nothing, here and on the H5 screen
		a.findViewById(R.id.content_pager_comment_layou).performClick();
		// The H5 screen is opened with the same unknown id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityH5.class);
		intent.putExtra("appId", "9999");
		intent.putExtra("other", "3");
		AppContentPagerActivityH5 h5 = launch(AppContentPagerActivityH5.class, intent);
		idle(1500);
		h5.findViewById(R.id.content_pager_comment_layou).performClick();
		// nextStarted() must be null: neither click on either screen started another screen.
		assertNull(nextStarted());
	}

	@Test
	public void otherStoreAppWithoutADownloadCountStillHasItsPages() {
		// No download count is set on this app; the pager must still build its three tabs from the
		// extras alone.
		VqsAppInfo app = new VqsAppInfo();
		app.setAppID("101");
		app.setTitle("星际征途");
		app.setPackName("com.demo.xingji");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityorWandou.class);
		intent.putExtra("other", "4");
		intent.putExtra("app", app);
		AppContentPagerActivityorWandou a = launch(AppContentPagerActivityorWandou.class, intent);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter().getCount());
	}

	@Test
	public void articleWithoutAnAppHasNoAppCardAndShares() throws Exception {
		login("rules-article-device");
		// An empty appID gives an article with no linked app; the object is added to the server
		// data here and removed in finally by identity.
		JSONObject art = JSON.parseObject("{\"newsid\":\"99\",\"appID\":\"\",\"title\":\"装机心得\",\"views\":0,\"score\":\"8\",\"date\":\"2024-06-20\",\"content\":\"<p>先装常用的。</p>\"}");
		server.data().getJSONArray("articles").add(art);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationAvticity.class);
			intent.putExtra("newsId", "99");
			InformationAvticity a = launch(InformationAvticity.class, intent);
			// The app card is hidden once the article is shown.
			assertTrue(waitFor(() -> a.findViewById(R.id.app_rl).getVisibility() == View.GONE));
			a.findViewById(R.id.title_layout_share_iv).performClick();
			// Picks one share target from the dialog; success is judged only by the toast's
			// prefix.
			ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq).performClick();
			assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功")));
		} finally {
			server.data().getJSONArray("articles").remove(art);
		}
	}

	@Test
	public void appWithoutGiftsHasNoGiftTab() {
		AppContentPagerActivity a = openApp("104");
		ViewPager pager = a.findViewById(R.id.id_stickynavlayout_viewpager);
		// The adapter is set only after the app's data arrive, so the test waits for it before
		// counting tabs.
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		// App 104 is expected to have no gifts: three tabs, and the fourth tab label (tv_guid4)
		// hidden.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_guid4).getVisibility());
	}

	@Test
	public void collectingNeedsAUser() throws Exception {
		AppContentPagerActivity a = openApp("109");
		// Waiting for the version label makes sure the details have loaded before the tap.
		assertTrue(waitFor(() -> findText(a.getWindow().getDecorView(), "版本号: ") != null));
		a.findViewById(R.id.content_layout_top_collection_icon_iv).performClick();
		idle(1000);
		// This test never logs in, so the tap must not show any toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsComeInPagesOfTen() throws Exception {
		login("rules-pages-device");
		// Eleven comments on game 203 are one more than a page of ten, so the newest ten (11 down
		// to 2) fill page one and comment 1 falls to page two.
		for (int i = 1; i <= 11; i++) {
			assertEquals(0, call("/api/post/comment", "userid=" + SharedPreferencesUtils.getStringDate("uid")
					+ "&gameid=203&score=4&content=" + java.net.URLEncoder.encode("天气评论" + i, "UTF-8")).getIntValue("error"));
		}
		AppContentPagerActivity a = openApp("203");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("天气评论11")));
		ListView list = commentList(a);
		// The trailing newline makes the match exact, since "天气评论1" alone is also a prefix of
		// "天气评论10" and "天气评论11".
		assertFalse(rows(list).contains("天气评论1\n"));
		// the user reaches the end of the list and taps "load more"
		((WithoutHeaderListview) list).getFrooterLayout().performClick();
		assertTrue(waitFor(() -> rows(commentList(a)).contains("天气评论1\n")));
	}

	@Test
	public void replyToAReplyGoesToItsFloorAndNamesItsAuthor() throws Exception {
		login("rules-floor-device");
		AppContentPagerActivity a = openApp("102");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("同感")));
		ListView list = commentList(a);
		// Scrolls so the second comment after the headers is on screen; getChildAt counts only
		// shown rows, so the index is that position minus the first visible one.
		list.setSelection(list.getHeaderViewsCount() + 1);
		idle(300);
		// comment 5 ("画面很美"), its reply "同感" by 剑心
		View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		((ViewGroup) row.findViewById(R.id.posts_item_commentListview)).getChildAt(0).performClick();
		EditText et = a.findViewById(R.id.emoji_layout_content_et);
		// Tapping a reply makes the input's hint name that reply's author.
		assertEquals("回复：剑心", et.getHint().toString());
		et.setText("谢谢指点");
		a.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(waitFor(() -> rows(commentList(a)).contains("回复 剑心：谢谢指点")));
		// and to that answer: it goes to the same floor
		row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		// The row is looked up again after the first send rather than reusing the earlier view.
		ViewGroup replies = row.findViewById(R.id.posts_item_commentListview);
		// The last reply is the one just sent; answering it must still post to comment 5's floor.
		replies.getChildAt(replies.getChildCount() - 1).performClick();
		et.setText("不客气");
		a.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && rows(commentList(a)).contains("不客气")));
		// Both replies must also be stored on the server for app 102, not only shown in the list.
		String stored = call("/api/app/comment", "id=102").toJSONString();
		assertTrue(stored.contains("谢谢指点") && stored.contains("不客气"));
	}

	@Test
	public void answeringAReplyOfACommentBelowTheScreenOpensTheInput() throws Exception {
		String me = "userid=" + login("rules-below-device");
		// One comment with one reply, then nine later ones: newest first, the first comment sits
		// at position 9 after the headers, which the test asserts is below the visible rows.
		String first = call("/api/post/comment", me + "&gameid=105&content=first").getString("commentid");
		call("/api/post/comment", me + "&commentid=" + first + "&content=reply");
		for (int i = 0; i < 9; i++) call("/api/post/comment", me + "&gameid=105&content=later" + i);
		AppContentPagerActivity a = openApp("105");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("later8")));
		ListView list = commentList(a);
		assertTrue(list.getLastVisiblePosition() < list.getHeaderViewsCount() + 9);
		// getView builds the off-screen row straight from the adapter, because getChildAt only
		// covers visible rows.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 9, null, list);
		((ViewGroup) row.findViewById(R.id.posts_item_commentListview)).getChildAt(0).performClick();
		assertTrue(a.findViewById(R.id.emoji_layout_content_et).isShown());
	}

	@Test
	public void emptyReplySendsNothing() throws Exception {
		login("rules-empty-reply-device");
		AppContentPagerActivity a = openApp("102");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("前期有点肝")));
		ListView list = commentList(a);
		// Taps reply on the first comment row, the one right after the headers.
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.comment_post_reply_tv).performClick();
		// Sends with the input left empty.
		a.findViewById(R.id.emoji_layout_send_tv).performClick();
		idle(1000);
		// No toast and a hidden input layout mean nothing was posted.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.postdetail_emojilayout).getVisibility());
	}

	@Test
	public void onlyTheFirstShareGivesCoins() throws Exception {
		login("rules-share-device");
		AppContentPagerActivity a = openApp("201");
		assertTrue(waitFor(() -> findText(a.getWindow().getDecorView(), "版本号: ") != null));
		a.findViewById(R.id.content_pager_share_layou).performClick();
		// The dialog's view is kept and tapped again after the second share click, so both taps go
		// through the same dialog view.
		View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		share.findViewById(R.id.share_to_weixin).performClick();
		// The first share shows a toast starting with the coin reward text.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享获得+")));
		a.findViewById(R.id.content_pager_share_layou).performClick();
		share.findViewById(R.id.share_to_weixin).performClick();
		// The second share shows only the plain success text, with no coins.
		assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void tabsComeBackWhenTheScreenIsRecreated() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivity.class);
		intent.putExtra("appId", "102");
		intent.putExtra("other", "4");
		// Built with a controller instead of launch so the test can call recreate.
		ActivityController<AppContentPagerActivity> c = Robolectric.buildActivity(AppContentPagerActivity.class, intent).setup();
		ViewPager pager = c.get().findViewById(R.id.id_stickynavlayout_viewpager);
		// App 102 has four tabs, the gift tab among them.
		assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
		pager.setCurrentItem(1);
		// a rotation on the comment tab: the system makes the tabs again with no-argument constructors
		c.recreate();
		View root = c.get().getWindow().getDecorView();
		// After recreation the details, gift and comment tabs must all show their data again.
		assertTrue(waitFor(() -> findText(root, "版本号: 3.0.1") != null && findText(root, "仙剑豪华礼包") != null
				&& rows(commentList(c.get())).contains("前期有点肝")));
	}

	@Test
	public void giftListThatFailsOffersReload() throws Exception {
		// The server's private routes map is reached by reflection so the gift handler can be
		// swapped.
		java.lang.reflect.Field f = BackendServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		java.util.Map<String, BackendServer.Api> routes = (java.util.Map<String, BackendServer.Api>) f.get(server);
		// the server fails on the gift list (HTTP 500), then answers again
		BackendServer.Api gifts = routes.put("/api/app/gift", r -> {
			throw new IllegalStateException("down");
		});
		try {
			AppContentPagerActivity a = openApp("102");
			assertTrue(waitFor(() -> fragmentView(a, ContentGifFragment.class) != null));
			View tab = fragmentView(a, ContentGifFragment.class);
			View reload = tab.findViewById(R.id.load_data_error_layout_reload_btn);
			assertTrue(waitFor(reload::isShown));
			// The working handler is restored before the reload tap so the retry succeeds; finally
			// restores it again in case an assertion fails first.
			routes.put("/api/app/gift", gifts);
			reload.performClick();
			assertTrue(waitFor(() -> findText(tab, "仙剑豪华礼包") != null));
		} finally {
			routes.put("/api/app/gift", gifts);
		}
	}

	@Test
	public void recommendListThatFailsOffersReload() throws Exception {
		// The server is down before launch, so the recommend list fails on its first load.
		serverDown();
		AppContentPagerActivityorWandou w = launch(AppContentPagerActivityorWandou.class, otherStoreApp("101", "com.demo.xingji", null));
		View tab = fragmentView(w, ContentRecommendFragment.class);
		reloadWhenServerIsUp(tab.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> findText(tab, "仙剑奇缘") != null));
	}

	@Test
	public void tencentDetailsWithoutThisAppLeaveThePageLoading() {
		// With the other-store flag set to "0" and id 9999, the screen must stay open and keep
		// showing its loading text.
		AppContentPagerActivityorWandou w = launch(AppContentPagerActivityorWandou.class, otherStoreApp("9999", "9999", "0"));
		idle(1500);
		assertFalse(w.isFinishing());
		assertNotNull(findText(fragmentView(w, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class), "正在加载"));
	}

	/** The extras IntentUtils passes for an app of another store (Tencent's when isTencentApp is "0"). */
	static Intent otherStoreApp(String id, String apkid, String isTencentApp) {
		VqsAppInfo app = new VqsAppInfo();
		app.setAppID(id);
		app.setApkid(apkid);
		app.setIsTencentApp(isTencentApp);
		// Unlike the earlier other-store test, a download size is set here.
		app.setDownSize("100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityorWandou.class);
		intent.putExtra("other", "4");
		intent.putExtra("app", app);
		return intent;
	}
}
