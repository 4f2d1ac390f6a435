/*
 * Robolectric tests that drive the zone, post-detail, publish, reply and posts-list screens
 * against the server at Constant.BASE_URL1, each first logging a device in through UserTest.login.
 * openPost and lists are the common checks: one opens a post and waits for its text, the other
 * reads the list's adapter items instead of drawn rows. myPost and reply send the same form as the
 * app through UploadUtil, so server state can be built without the UI. pick adds to the static
 * BaseUtil.tempSelectBitmap list, which the screens under test read and which is cleared only at
 * the end of one test. Most checks read the latest toast, dialog or popup from Robolectric's
 * shadows, so each check must follow the click that causes it.
 */
package com.sydera.iphoneassess.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.PostInteractiveActivity;
import com.sydera.iphoneassess.activity.PostTrendsActivity;
import com.sydera.iphoneassess.activity.PostsDetailActivity;
import com.sydera.iphoneassess.activity.PublishActivity;
import com.sydera.iphoneassess.activity.ZoneDetailActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.UploadUtil;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Zones, a post with its replies, what can be done on a post, my posts, and an activity page. */
public class PostsTest extends AppTestBase {

	/**
	 * Passes an empty master extra, unlike the share test, which passes the user's own id. Returns
	 * only once the post's content view has text, so callers can read the post and its replies at
	 * once; otherwise the assertion fails the test.
	 */
	static PostsDetailActivity openPost(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class);
		intent.putExtra("postid", id);
		intent.putExtra("master", "");
		final PostsDetailActivity a = launch(PostsDetailActivity.class, intent);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.gyouxi_item_contentTv)).length() > 0));
		return a;
	}

	/** whether a reply or post of the list's adapter holds the text (rows below the screen are not laid out) */
	static boolean lists(View list, String text) {
		// A null adapter ends the loop at once and gives false.
		android.widget.Adapter ad = ((ListView) list).getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			// Replies are matched on their reply content and posts on their content. Items of any
			// other type, or null, give no text and are skipped.
			String t = o instanceof ReplyInfo ? ((ReplyInfo) o).getReplyContent() : o instanceof PostInfo ? ((PostInfo) o).getContent() : null;
			if (t != null && t.contains(text)) return true;
		}
		return false;
	}

	static PopupWindow latestPopup() {
		// Returns the last popup the shadow application saw, so a test that opens a second popup
		// compares against the first to know it is new.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static boolean toast(String text) {
		// Matches the whole toast text, not a part, so a leftover toast with other text does not
		// satisfy it.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** a post of mine in zone 3, as the publish screen sends it */
	static String myPost(String content) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		p.put("hub_id", "3");
		p.put("content", content);
		// The same URL serves as reply; a post differs only in carrying hub_id instead of
		// commentid. The response's commentid field is taken as the new post's id, e.g. for
		// openPost(myPost(...)).
		return JSON.parseObject(UploadUtil.post(Constant.BASE_URL1 + Constant.COMMENT_DATA_URL, p, new HashMap<String, File>())).getString("commentid");
	}

	/** a reply on a post, as the reply box sends it */
	static void reply(String post, String content) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		p.put("commentid", post);
		p.put("content", content);
		UploadUtil.post(Constant.BASE_URL1 + Constant.COMMENT_DATA_URL, p, new HashMap<String, File>());
	}

	/** a picture picked in the album, as the album screen adds it */
	static String pick() throws Exception {
		File f = File.createTempFile("pick", ".gif");
		// The file holds only the six ASCII header bytes, enough to have a path with a picture
		// suffix.
		Files.write(f.toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
		BaseUtil.ImageItem item = new BaseUtil.ImageItem();
		item.imagePath = f.getAbsolutePath();
		// The item goes into the shared static selection list, so it stays there across screens
		// until a send or a clear removes it.
		BaseUtil.tempSelectBitmap.add(item);
		return item.imagePath;
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole body a single token. An empty body has no token,
			// and Scanner.next then throws NoSuchElementException.
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	@Test
	public void communityTabListsZonesAZonesPostsAPostWithItsRepliesAndPublishes() {
		assertTrue(UserTest.login("user-zones"));
		MainActivity main = launch(MainActivity.class, null);
		// The pause lets the pages built at start settle before the search head's visibility is
		// read.
		idle(300);
		// every page is made at start; only the selected 社区 page hides the search head
		assertTrue(main.findViewById(R.id.head_search_layout).isShown());
		findText(main.findViewById(R.id.main_head_tablayout), "社区").performClick();
		idle(200);
		assertFalse(main.findViewById(R.id.head_search_layout).isShown());
		final GridView grid = main.findViewById(R.id.gamezonef_gridview);
		// Exactly three zones are expected, and the first one clicked below must carry catid 1.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3));
		assertNotNull(findText(grid, "仙剑奇缘专区"));
		grid.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals("1", next.getStringExtra("catid"));
		final ZoneDetailActivity zone = UserTest.follow(next, ZoneDetailActivity.class);
		final ListView lv = zone.findViewById(R.id.zone_detail_listview);
		assertTrue(waitFor(() -> findText(lv, "新版本的御剑系统太帅了") != null));
		// A post of another zone must not appear in this zone's list.
		assertNull(findText(lv, "暗影猎手刷宝路线整理"));
		int pos = -1;
		// Only drawn rows are scanned; the matching row's list position is its child index plus
		// the first visible position, and pos stays -1 if none matches.
		for (int i = 0; i < lv.getChildCount(); i++) if (findText(lv.getChildAt(i), "新版本的御剑系统太帅了") != null) pos = lv.getFirstVisiblePosition() + i;
		lv.performItemClick(lv.getChildAt(pos), pos, 0);
		final PostsDetailActivity post = UserTest.follow(nextStarted(), PostsDetailActivity.class);
		assertTrue(waitFor(() -> lists(post.findViewById(R.id.posts_detail_listview), "截图很棒")));
		assertEquals("新版本的御剑系统太帅了，分享几张截图", ((TextView) post.findViewById(R.id.gyouxi_item_contentTv)).getText().toString());

		zone.findViewById(R.id.zone_detail_publish_tv).performClick();
		// The publish screen is started for a result, so the request is read back and launched by
		// hand.
		ShadowActivity.IntentForResult asked = shadowOf(zone).getNextStartedActivityForResult();
		final PublishActivity publish = launch(PublishActivity.class, asked.intent);
		publish.findViewById(R.id.publish_send_tv).performClick();
		// Sending with no text is refused with the publish_empty toast and the screen stays open.
		assertEquals(publish.getString(R.string.publish_empty), ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.publish_content_et)).setText("御剑几级能飞");
		publish.findViewById(R.id.publish_send_tv).performClick();
		assertTrue(waitFor(publish::isFinishing));
		// Robolectric does not pass a result between activities launched separately, so the OK
		// result is given to the zone by hand; the zone's list then has to reload and show the new
		// post.
		shadowOf(zone).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> lists(lv, "御剑几级能飞")));
		main.findViewById(R.id.gamezonef_icon_layout).performClick();
		ActivityPersonal me = UserTest.follow(nextStarted(), ActivityPersonal.class);
		// The personal page counts one post, the one just published, since this device has posted
		// nothing else.
		assertTrue(waitFor(() -> "帖子1".equals(((TextView) me.findViewById(R.id.tv_posts)).getText().toString())));
		me.findViewById(R.id.tv_posts).performClick();
		final PostTrendsActivity mine = UserTest.follow(nextStarted(), PostTrendsActivity.class);
		assertTrue(waitFor(() -> lists(mine.findViewById(R.id.post_trends_listview), "御剑几级能飞")));
	}

	@Test
	public void aReplyWithAnEmojiAsksForABindThenIsStoredAndListed() {
		assertTrue(UserTest.login("user-reply"));
		PostsDetailActivity post = openPost("4");
		EditText et = post.findViewById(R.id.emoji_layout_content_et);
		et.setText("同问");
		// The cursor is put at the end so the emoji is added after the text, giving 同问[smile].
		et.setSelection(et.length());
		post.findViewById(R.id.emoji_layout_face_iv).performClick();
		idle(200);
		GridView faces = (GridView) ((ViewPager) post.findViewById(R.id.emoji_layout_pager)).getChildAt(0);
		// The first face of the first emoji page inserts its code [smile].
		faces.performItemClick(null, 0, 0);
		assertEquals("同问[smile]", et.getText().toString());
		post.findViewById(R.id.emoji_layout_send_tv).performClick();
		// The first send brings up a bind dialog, because this test does not store bind as 1 as
		// the other reply tests do.
		Dialog bind = ShadowDialog.getLatestDialog();
		bind.findViewById(R.id.binding_to_qq).performClick();
		assertTrue(toast("绑定成功"));
		// After binding, the same send goes through and the reply shows when the post is opened
		// afresh.
		post.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复成功"));
		final PostsDetailActivity again = openPost("4");
		assertTrue(waitFor(() -> lists(again.findViewById(R.id.posts_detail_listview), "同问[smile]")));
	}

	@Test
	public void tappingAReplyAnswersInsideItAndTheAnswerIsListedUnderIt() {
		assertTrue(UserTest.login("user-floor"));
		SharedPreferencesUtils.setStringDate("bind", "1");
		PostsDetailActivity post = openPost("2");
		final ListView lv = post.findViewById(R.id.posts_detail_listview);
		assertTrue(waitFor(() -> lists(lv, "去找村口的老道士")));
		// With headers counted, the row just above the first reply is the post itself; clicking it
		// must not set a reply target.
		lv.performItemClick(null, lv.getHeaderViewsCount() - 1, 0); // the post's own row answers no reply
		// This position is the first reply, and its poster's name then ends the input hint.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		EditText et = post.findViewById(R.id.emoji_layout_content_et);
		assertTrue(et.getHint().toString().endsWith("剑心"));
		et.setText("试过了，没触发");
		post.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复成功"));
		final ListView again = openPost("2").findViewById(R.id.posts_detail_listview);
		assertTrue(waitFor(() -> lists(again, "去找村口的老道士")));
		ReplyInfo floor = (ReplyInfo) again.getAdapter().getItem(again.getHeaderViewsCount());
		// The answer is stored as the last comment inside the first reply, not as a reply of its
		// own, which the next line checks.
		assertEquals("试过了，没触发", floor.getCommentBeans().get(floor.getCommentBeans().size() - 1).getCommentContent());
		assertFalse(lists(again, "试过了，没触发"));
	}

	@Test
	public void anEmptyReplyIsRefused() {
		assertTrue(UserTest.login("user-empty"));
		SharedPreferencesUtils.setStringDate("bind", "1");
		PostsDetailActivity post = openPost("2");
		post.findViewById(R.id.emoji_layout_send_tv).performClick();
		// An empty box is refused at once with this toast.
		assertEquals("输入不能为空且不包含特殊字符", ShadowToast.getTextOfLatestToast());
		idle(500);
		// After the pause there is still no dialog, so the empty send asked neither for a bind nor
		// for a load.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void praiseCollectReportAndDeleteRunAsTheCodeSays() throws Exception {
		assertTrue(UserTest.login("user-more"));
		final String uid = SharedPreferencesUtils.getStringDate("uid");
		PostsDetailActivity post = openPost("3");
		TextView praise = post.findViewById(R.id.gyouxi_item_praiseTv);
		int before = Integer.parseInt(praise.getText().toString());
		praise.performClick();
		// Two clicks raise the count by only one: the second neither adds again nor takes the
		// first back.
		praise.performClick();
		assertEquals(String.valueOf(before + 1), praise.getText().toString());
		post.findViewById(R.id.gyouxi_item_moreIv).performClick();
		assertTrue(waitFor(() -> latestPopup() != null));
		PopupWindow pw = latestPopup();
		TextView save = pw.getContentView().findViewById(R.id.youxi_item_pw_saveTv);
		assertEquals("收藏话题", save.getText().toString());
		// The delete entry is hidden in the popup for a post that is not the user's.
		assertEquals(View.GONE, pw.getContentView().findViewById(R.id.youxi_item_pw_delteTv).getVisibility());
		save.performClick();
		assertTrue(toast("收藏成功"));
		post.findViewById(R.id.gyouxi_item_moreIv).performClick();
		// The second click must build a new popup; its save entry then reads as undo-collect.
		assertTrue(waitFor(() -> latestPopup() != pw));
		PopupWindow pw2 = latestPopup();
		assertEquals("取消收藏话题", ((TextView) pw2.getContentView().findViewById(R.id.youxi_item_pw_saveTv)).getText().toString());
		pw2.getContentView().findViewById(R.id.youxi_item_pw_jubaoTv).performClick();
		assertTrue(toast("举报成功，我们会尽快处理"));
		// A fresh detail screen shows the same count, so the praise was stored, not just drawn.
		assertEquals(String.valueOf(before + 1), ((TextView) openPost("3").findViewById(R.id.gyouxi_item_praiseTv)).getText().toString());

		// someone else's post is not deleted; my own is
		assertTrue(post.findViewById(R.id.gyouxi_item_deleteIv).isShown());
		// The delete icon is shown on another user's post, but the server refuses, and the failure
		// toast shows.
		post.findViewById(R.id.gyouxi_item_deleteIv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_posts_sureTv).performClick();
		assertTrue(toast("删除失败，请稍再试"));
		final PostsDetailActivity mine = openPost(myPost("要删除的帖子"));
		mine.findViewById(R.id.gyouxi_item_deleteIv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_posts_sureTv).performClick();
		assertTrue(toast("删除成功"));
		// A successful delete closes the detail screen.
		assertTrue(mine.isFinishing());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTrendsActivity.class);
		intent.putExtra("userId", uid);
		// The other extra set to 1 lists the posts of userId, here the user's own, where the
		// deleted post must no longer appear.
		intent.putExtra("other", "1");
		final PostTrendsActivity posts = launch(PostTrendsActivity.class, intent);
		assertTrue(waitFor(() -> ((ListView) posts.findViewById(R.id.post_trends_listview)).getAdapter() != null));
		assertFalse(lists(posts.findViewById(R.id.post_trends_listview), "要删除的帖子"));
	}

	@Test
	public void myPostsAndMyCollectedPostsListWhatWasDone() throws Exception {
		assertTrue(UserTest.login("user-mine"));
		String uid = SharedPreferencesUtils.getStringDate("uid");
		myPost("我发的帖子");
		ActivityPersonal me = launch(ActivityPersonal.class, null);
		// One post, sent by myPost just above through the same form the publish screen uses.
		assertTrue(waitFor(() -> "帖子1".equals(((TextView) me.findViewById(R.id.tv_posts)).getText().toString())));
		me.findViewById(R.id.tv_posts).performClick();
		final PostTrendsActivity posts = UserTest.follow(nextStarted(), PostTrendsActivity.class);
		assertTrue(waitFor(() -> lists(posts.findViewById(R.id.post_trends_listview), "我发的帖子")));

		PostsDetailActivity post = openPost("1");
		post.findViewById(R.id.gyouxi_item_moreIv).performClick();
		assertTrue(waitFor(() -> latestPopup() != null));
		latestPopup().getContentView().findViewById(R.id.youxi_item_pw_saveTv).performClick();
		assertTrue(toast("收藏成功"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTrendsActivity.class);
		intent.putExtra("userId", uid);
		// The other extra set to 3 lists the posts the user collected: the collected post shows,
		// the user's own post does not.
		intent.putExtra("other", "3");
		final PostTrendsActivity collected = launch(PostTrendsActivity.class, intent);
		assertTrue(waitFor(() -> lists(collected.findViewById(R.id.post_trends_listview), "新版本的御剑系统太帅了")));
		assertFalse(lists(collected.findViewById(R.id.post_trends_listview), "我发的帖子"));
	}

	@Test
	public void anActivityPageShowsItsCommentsAndTakesOne() throws Exception {
		assertTrue(UserTest.login("user-act"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostInteractiveActivity.class);
		intent.putExtra("postid", "1");
		PostInteractiveActivity a = launch(PostInteractiveActivity.class, intent);
		WebView web = a.findViewById(R.id.sys_activity_webwiew);
		// The page is the activity URL with the post id appended; the reply is checked by fetching
		// the same page over HTTP.
		assertEquals(Constant.ACTIVITY_LOAD_URL + "1", shadowOf(web).getLastLoadedUrl());
		((EditText) a.findViewById(R.id.sys_activity_emojiLayout).findViewById(R.id.emoji_layout_content_et)).setText("晒一件橙装");
		a.findViewById(R.id.sys_activity_emojiLayout).findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复成功"));
		assertTrue(get(Constant.ACTIVITY_LOAD_URL + "1").contains("晒一件橙装"));
	}

	@Test
	public void loadingMoreAfterTheLastReplyPutsNothingAboveTheReplies() throws Exception {
		assertTrue(UserTest.login("user-ten"));
		String id = myPost("十楼");
		// One post with ten replies, so the first page of replies is full and the footer can ask
		// for more.
		for (int i = 0; i < 10; i++) reply(id, "楼" + i);
		final ListView lv = openPost(id).findViewById(R.id.posts_detail_listview);
		assertTrue(waitFor(() -> lists(lv, "楼9")));
		// Two loads past the end, each given a second to finish.
		for (int i = 0; i < 2; i++) {
			((RefreshListview) lv).getFrooterLayout().performClick();
			idle(1000);
		}
		// However often more is loaded, the list keeps its two header views.
		assertEquals(2, lv.getHeaderViewsCount());
	}

	@Test
	public void shareStillOpensTheShareSheetAfterADeleteWasCancelled() throws Exception {
		assertTrue(UserTest.login("user-share"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class);
		// The master extra is the user's own id, so the delete entry shows in the popup.
		intent.putExtra("postid", myPost("分享我的帖子"));
		intent.putExtra("master", SharedPreferencesUtils.getStringDate("uid"));
		final PostsDetailActivity post = launch(PostsDetailActivity.class, intent);
		assertTrue(waitFor(() -> ((TextView) post.findViewById(R.id.gyouxi_item_contentTv)).length() > 0));
		post.findViewById(R.id.base_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The back entry closes the share sheet, keeping the same dialog object for the check at
		// the end.
		share.findViewById(R.id.tv_back_share).performClick();
		post.findViewById(R.id.gyouxi_item_moreIv).performClick();
		assertTrue(waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
		latestPopup().getContentView().findViewById(R.id.youxi_item_pw_delteTv).performClick();
		// Cancelling the delete confirmation must leave the share button working: the earlier
		// share dialog is shown again.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_posts_cancelTv).performClick();
		post.findViewById(R.id.base_share).performClick();
		assertTrue(share.isShowing());
	}

	@Test
	public void eachReplyWithPicturesKeepsItsOwnPictures() throws Exception {
		assertTrue(UserTest.login("user-pics"));
		SharedPreferencesUtils.setStringDate("bind", "1");
		PostsDetailActivity post = openPost("4");
		ListView lv = post.findViewById(R.id.posts_detail_listview);
		for (int i = 0; i < 2; i++) {
			String path = pick(), text = "晒图" + i;
			((EditText) post.findViewById(R.id.emoji_layout_content_et)).setText(text);
			post.findViewById(R.id.emoji_layout_send_tv).performClick();
			// The newest reply comes first under the headers, and it must carry only the picture
			// picked for it, not the one from the round before.
			assertTrue(waitFor(() -> lists(lv, text)));
			assertEquals(java.util.Collections.singletonList(path), ((ReplyInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getImageurls());
			idle(2600); // one send each 2.5 s
		}
	}

	@Test
	public void answeringACommentOfAPostBelowTheScreenOpensTheInput() throws Exception {
		assertTrue(UserTest.login("user-below"));
		String first = myPost("最早的帖子");
		reply(first, "顶");
		// One early post with a reply, then six newer ones, so the early post sits at index 6 of
		// the wrapped adapter (0 to 5 are the newer posts).
		for (int i = 0; i < 6; i++) myPost("后来的帖子" + i);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTrendsActivity.class);
		intent.putExtra("userId", SharedPreferencesUtils.getStringDate("uid"));
		intent.putExtra("other", "1");
		final PostTrendsActivity posts = launch(PostTrendsActivity.class, intent);
		final ListView lv = posts.findViewById(R.id.post_trends_listview);
		assertTrue(waitFor(() -> lists(lv, "最早的帖子")));
		// The early post's row must not be drawn, so it is built straight from the wrapped adapter
		// with no view to reuse.
		assertTrue(lv.getLastVisiblePosition() < lv.getHeaderViewsCount() + 6);
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(6, null, lv);
		((ViewGroup) row.findViewById(R.id.post_list_item_commentListview)).getChildAt(0).performClick();
		assertTrue(posts.findViewById(R.id.post_trends_emojiLayout).isShown());
	}

	@Test
	public void aFailedUploadOrLoadIsShownAndTheLoadCanBeRetried() throws Exception {
		assertTrue(UserTest.login("user-offline"));
		SharedPreferencesUtils.setStringDate("bind", "1");
		PostsDetailActivity post = openPost("2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostInteractiveActivity.class);
		intent.putExtra("postid", "1");
		PostInteractiveActivity act = launch(PostInteractiveActivity.class, intent);
		// Both screens are loaded first; only the sends below meet the server being down.
		serverDown();
		((EditText) post.findViewById(R.id.emoji_layout_content_et)).setText("断网了");
		post.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复失败，请稍候再试！"));
		// The failure toast shows and the loading dialog is closed, not left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The toast record is reset, so the second failure check cannot pass on the first toast.
		ShadowToast.reset();
		((EditText) act.findViewById(R.id.sys_activity_emojiLayout).findViewById(R.id.emoji_layout_content_et)).setText("断网了");
		act.findViewById(R.id.sys_activity_emojiLayout).findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复失败，请稍候再试！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent again = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class);
		again.putExtra("postid", "2");
		final PostsDetailActivity offline = launch(PostsDetailActivity.class, again);
		// A screen opened while down shows the error layout, and its content appears only after
		// the reload.
		reloadWhenServerIsUp(offline.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> ((TextView) offline.findViewById(R.id.gyouxi_item_contentTv)).length() > 0));
	}

	@Test
	public void anActivityReplyKeepsItsPicturesWhenRefusedAndTheNextPickPreviewsAlone() throws Exception {
		assertTrue(UserTest.login("user-actpics"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostInteractiveActivity.class);
		intent.putExtra("postid", "1");
		PostInteractiveActivity a = launch(PostInteractiveActivity.class, intent);
		View box = a.findViewById(R.id.sys_activity_emojiLayout);
		pick();
		((EditText) box.findViewById(R.id.emoji_layout_content_et)).setText(" ");
		box.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复内容不能为空"));
		// The refused send leaves the picked picture selected.
		assertEquals(1, BaseUtil.tempSelectBitmap.size());
		((EditText) box.findViewById(R.id.emoji_layout_content_et)).setText("晒装备");
		box.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(toast("回复成功"));
		// After the successful send, a new pick is made and previewed from the box's photo grid.
		String path = pick();
		box.findViewById(R.id.postdetail_emoji_layout_plus_iv).performClick();
		((GridView) box.findViewById(R.id.postdetail_emoji_layout_photo_grid)).performItemClick(null, 0, 0);
		// The preview is handed only the new path, so the successful send cleared the earlier
		// picture.
		assertEquals(java.util.Collections.singletonList(path), nextStarted().getSerializableExtra("imageUrls"));
		// Empties the shared static list so later tests start with no picked picture.
		BaseUtil.tempSelectBitmap.clear();
	}

	@Test
	public void aShortLastPageOfRepliesOrPostsHidesTheFooter() throws Exception {
		assertTrue(UserTest.login("user-eleven"));
		String id = myPost("十一楼");
		// Eleven replies and, with the post above, eleven posts: one more than a full first page
		// of ten in each list.
		for (int i = 0; i < 11; i++) reply(id, "第" + i);
		for (int i = 0; i < 10; i++) myPost("帖" + i);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTrendsActivity.class);
		intent.putExtra("userId", SharedPreferencesUtils.getStringDate("uid"));
		intent.putExtra("other", "1");
		View posts = launch(PostTrendsActivity.class, intent).findViewById(R.id.post_trends_listview);
		for (View v : new View[] {openPost(id).findViewById(R.id.posts_detail_listview), posts}) {
			final RefreshListview l = (RefreshListview) v;
			// Each list first shows a full page of ten, headers and footer aside.
			assertTrue(waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 10));
			l.getFrooterLayout().performClick();
			// Loading more brings the eleventh item, and because that page holds fewer than ten,
			// the footer's content is hidden.
			assertTrue(waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 11
					&& l.getFrooterLayout().findViewById(R.id.footer_content).getVisibility() == View.GONE));
		}
	}
}
