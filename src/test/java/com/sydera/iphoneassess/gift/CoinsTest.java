package com.sydera.iphoneassess.gift;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.EverydayActivity;
import com.sydera.iphoneassess.activity.GetMoneyActivity;
import com.sydera.iphoneassess.activity.InvitationActivity;
import com.sydera.iphoneassess.activity.MyWebViewActivity;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coins screen with its tasks, and the invitation list. */
public class CoinsTest extends AppTestBase {

	@Test
	public void coinsScreenShowsTheTasksAndOpensTheDailyOnes() {
		assertTrue(GiftTest.login("w2gift-money"));
		final GetMoneyActivity a = launch(GetMoneyActivity.class, null);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.yqhy_tv)).length() > 0));
		assertEquals("20", ((TextView) a.findViewById(R.id.yqhy_tv)).getText().toString());
		assertEquals("10", ((TextView) a.findViewById(R.id.mrty_tv)).getText().toString());
		// the recent exchanges roll by, newest first; the data's oldest is last
		ViewGroup marquee = (ViewGroup) a.findViewById(R.id.get_money_upmarqueeView);
		View oldest = marquee.getChildAt(marquee.getChildCount() - 1);
		assertEquals("视频会员月卡", ((TextView) oldest.findViewById(R.id.get_money_content_tv)).getText().toString());
		a.findViewById(R.id.mrty_layout).performClick();
		assertEquals(EverydayActivity.class.getName(), nextStarted().getComponent().getClassName());
		final EverydayActivity tasks = launch(EverydayActivity.class, null);
		final ListView lv = (ListView) tasks.findViewById(R.id.app_list_listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
	}

	@Test
	public void invitationListPagesAndOpensAGamesInvitationPage() {
		final InvitationActivity a = launch(InvitationActivity.class, null);
		final RefreshListview lv = (RefreshListview) a.findViewById(R.id.h5_listview);
		assertTrue(waitFor(() -> findText(lv, "一起跑酷 邀请好友") != null));
		int rows = lv.getAdapter().getCount();
		lv.getFrooterLayout().performClick();
		idle(500);
		assertEquals(rows, lv.getAdapter().getCount());
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent next = nextStarted();
		assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("110", next.getStringExtra("gameid"));
		assertEquals("1", next.getStringExtra("type"));
	}
}
