/*
 * Drives the coins dialog, the coin-task page, the banner gallery and the invitation list through
 * their real activities against the served data, and asserts on views rather than on internal
 * state. A test first logs in through GiftTest.login whenever the screen needs a user id. It then
 * launches the activity, waits for the asynchronous load to fill a view, and only then reads or
 * clicks it. Two helpers shape the invitation checks: one pads the served list to eleven entries
 * so paging has a second page, and the other counts only the data rows between the headers and
 * footers.
 */
package com.sydera.iphoneassess.gift;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.EverydayActivity;
import com.sydera.iphoneassess.activity.GetMoneyActivity;
import com.sydera.iphoneassess.activity.InvitationActivity;
import com.sydera.iphoneassess.activity.MyWebViewActivity;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.HomeAdGallery;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coins and the coin tasks, and the invitation list. */
public class CoinsTest extends AppTestBase {

	@Test
	public void coinsShowTheBalanceAndTheTasks() {
		// A fresh device login gives a new user, and the balance and daily-increase texts read
		// below belong to that user.
		assertTrue(GiftTest.login("gift-money"));
		Dialog coins = WelfareTest.coinsDialog();
		assertEquals("150", ((TextView) coins.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("今天又增加了50枚", ((TextView) coins.findViewById(R.id.tv_addamount)).getText().toString());
		coins.findViewById(R.id.tv_gold_task).performClick();
		// The click only fires an intent, so the next line launches the task page by hand before
		// its fields are read.
		assertEquals(GetMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());

		final GetMoneyActivity a = launch(GetMoneyActivity.class, null);
		// Waiting for non-empty text keeps the test from reading the field before the network
		// answer has been bound.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.yqhy_tv)).length() > 0));
		assertEquals("20", ((TextView) a.findViewById(R.id.yqhy_tv)).getText().toString());
		assertEquals("10", ((TextView) a.findViewById(R.id.mrty_tv)).getText().toString());
		// the recent exchanges roll by, newest first; the data's oldest is last
		ViewGroup marquee = a.findViewById(R.id.get_money_upmarqueeView);
		View oldest = marquee.getChildAt(marquee.getChildCount() - 1);
		assertEquals("视频会员月卡", ((TextView) oldest.findViewById(R.id.get_money_content_tv)).getText().toString());
		a.findViewById(R.id.mrty_layout).performClick();
		assertEquals(EverydayActivity.class.getName(), nextStarted().getComponent().getClassName());
		final EverydayActivity tasks = launch(EverydayActivity.class, null);
		final ListView lv = tasks.findViewById(R.id.app_list_listview);
		assertTrue(waitFor(() -> findText(lv, "星际征途") != null));
	}

	@Test
	public void aTappedBannerPictureReachesTheItemListener() {
		final GetMoneyActivity a = launch(GetMoneyActivity.class, null);
		final HomeAdGallery ads = a.findViewById(R.id.get_money_adview);
		// Both a child and a measured width are needed, because a tap at x=100 on an unlaid
		// gallery would hit no picture.
		assertTrue(waitFor(() -> ads.getChildCount() > 0 && ads.getWidth() > 0));
		// A one-element array lets the lambda record the reported position; -1 means the listener
		// was never called.
		final int[] tapped = {-1};
		ads.setOnItemClickListener(p -> tapped[0] = p);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a fling, so the
		// picture under (100, 50) is expected, which is position 0.
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
		idle(200);
		assertEquals(0, tapped[0]);
	}

	@Test
	public void invitationListPagesAndOpensAGamesInvitationPage() {
		assertTrue(GiftTest.login("gift-invite"));
		final InvitationActivity a = launch(InvitationActivity.class, null);
		final RefreshListview lv = a.findViewById(R.id.h5_listview);
		assertTrue(waitFor(() -> findText(lv, "一起跑酷 邀请好友") != null));
		int rows = lv.getAdapter().getCount();
		lv.getFrooterLayout().performClick(); // the next page is empty
		idle(1000);
		// An unchanged row count shows that an empty page appends nothing.
		assertEquals(rows, lv.getAdapter().getCount());
		// The position equal to the header count is the first data row, and its game id is
		// expected to be 110.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent next = nextStarted();
		assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("110", next.getStringExtra("gameid"));
		MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, next).setup().get();
		WebView wv = web.findViewById(R.id.my_webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The url is passed as the failure message; it must carry the stored uid and end with the
		// game id.
		assertTrue(url, url.contains("uid=" + SharedPreferencesUtils.getStringDate("uid")) && url.endsWith("&gameid=110"));
	}

	/** Eleven invitations in the stand-in's data: a page of ten and one more. */
	private static void elevenInvitations() {
		JSONArray all = server.data().getJSONArray("invitations");
		// Repeats the first entry until there are eleven, so a page size of ten leaves exactly one
		// row for page two; a list that already has eleven or more is left unchanged.
		while (all.size() < 11) {
			all.add(all.get(0));
		}
	}

	private static int rows(RefreshListview lv) {
		// Counts data rows only; for example, 12 items with one header and one footer give 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void invitationListShowsFailuresAndAsksForAFailedPageAgain() throws Exception {
		// Starting with the server down makes the first load fail, which brings up the error
		// layout and its reload button.
		serverDown();
		try {
			final InvitationActivity a = launch(InvitationActivity.class, null);
			final View reload = a.findViewById(R.id.load_data_error_layout_reload_btn);
			assertTrue(waitFor(() -> reload.isShown()));
			serverUp();
			elevenInvitations();
			reload.performClick();
			final RefreshListview lv = a.findViewById(R.id.h5_listview);
			final TextView hint = lv.getFrooterLayout().findViewById(R.id.footer_hint_text);
			// Ten rows means the first page loaded after the reload.
			assertTrue(waitFor(() -> rows(lv) == 10));
			serverDown();
			// With the server down, the page-two request fails, and the footer hint must go back
			// to its load-more text so it can be tapped again.
			lv.getFrooterLayout().performClick();
			assertTrue(waitFor(() -> "查看更多".equals(hint.getText().toString())));
			serverUp();
			// The padding is applied again because the finally block relies on a down-and-up cycle
			// restoring the served data.
			elevenInvitations();
			lv.getFrooterLayout().performClick();
			// Both conditions must hold at once: the eleventh row has arrived and the hint is back
			// to its load-more text.
			assertTrue(waitFor(() -> rows(lv) == 11 && "查看更多".equals(hint.getText().toString())));
		} finally {
			// back to the data as it was
			serverDown();
			serverUp();
		}
	}

}
