/*
 * Tests the welfare shop, where coins are exchanged for prizes. It covers the prize list and its
 * paging, a code prize that opens a success dialog and then appears under my gifts, and a physical
 * prize exchanged through a contact form. It also covers the refusals for a missing balance, a bad
 * phone number or too few coins. openPrize and coinsDialog are shared helpers, and coinsShown
 * reads the balance through the personal page's coins dialog, so each balance check opens a fresh
 * ActivityPersonal. New users start with 150 coins, and the balances asserted below are worked out
 * from that.
 */
package com.sydera.iphoneassess.gift;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.MyGiftActivity;
import com.sydera.iphoneassess.activity.WelfareActivity;
import com.sydera.iphoneassess.activity.WelfareContentActivity;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Welfare: the prizes for coins, exchanging one for a code or through the contact form. */
public class WelfareTest extends AppTestBase {

	static WelfareContentActivity openPrize(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelfareContentActivity.class);
		intent.putExtra("gifId", id);
		final WelfareContentActivity a = launch(WelfareContentActivity.class, intent);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.welfare_content_name_tv)).length() > 0));
		idle(1000); // the balance (getAmounts) arrives beside the prize
		return a;
	}

	/** The personal page's coins dialog ("我的金币"). */
	static Dialog coinsDialog() {
		final ActivityPersonal p = launch(ActivityPersonal.class, null);
		assertTrue(waitFor(() -> ((TextView) p.findViewById(R.id.nick_name)).length() > 0));
		// Recording the latest dialog first lets the wait tell a newly opened dialog apart from an
		// older one.
		final Dialog before = ShadowDialog.getLatestDialog();
		p.findViewById(R.id.rl_coins).performClick();
		// Requires both a new dialog and that it is showing.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	static String coinsShown() {
		return ((TextView) coinsDialog().findViewById(R.id.tv_amount)).getText().toString();
	}

	@Test
	public void welfareListsThePrizesAndOpensOne() {
		final WelfareActivity a = launch(WelfareActivity.class, null);
		final RecyclerView rv = a.findViewById(R.id.welfare_recyclerview);
		assertTrue(waitFor(() -> findText(rv, "视频会员月卡") != null));
		assertNotNull(findText(rv, "500金币"));
		// Adapter position 2 is the third prize, expected to carry gift id 3; its view holder
		// exists only once that item has been laid out.
		rv.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent next = nextStarted();
		assertEquals(WelfareContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("gifId"));
	}

	@Test
	public void exchangingACodePrizeSpendsCoinsAndShowsTheCode() {
		assertTrue(GiftTest.login("gift-code"));
		// The starting balance is checked so the drop after the exchange can be worked out.
		assertEquals("150", coinsShown());
		WelfareContentActivity a = openPrize("3");
		a.findViewById(R.id.welfare_content_exchange).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_code_content_tv)).getText().toString().startsWith("兑换码:VIP-66")));
		assertEquals("恭喜您，获得视频会员月卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_second_title_tv)).getText().toString());
		// substring(4) removes a three-character label and a colon; unlike the gift dialog in
		// GiftTest.take, this one has no space after the colon.
		final String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_code_content_tv)).getText().toString().substring(4);
		Dialog success = ShadowDialog.getLatestDialog();
		// 150 minus 70 is 80, the coins this prize is expected to cost.
		assertEquals("70", coinsShown());
		// shared from the success dialog: the prize's picture goes with it
		success.findViewById(R.id.game_getgift_share_to_qq).performClick();
		// The last recorded share must carry the prize's picture url.
		assertTrue(ShareAction.shared.get(ShareAction.shared.size() - 1).media.url.endsWith("/icon/goods3.png"));

		// listed under my gifts, from where it opens again
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class);
		intent.putExtra("userId", SharedPreferencesUtils.getStringDate("uid"));
		final ListView mine = launch(MyGiftActivity.class, intent).findViewById(R.id.mygift_comment_listview);
		assertTrue(waitFor(() -> findText(mine, code) != null));
		// The first row of my gifts opens the prize's welfare page again.
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), WelfareContentActivity.class), nextStarted().getComponent());
	}

	@Test
	public void exchangingAPhysicalPrizeTakesTheContactForm() {
		assertTrue(GiftTest.login("gift-form"));
		WelfareContentActivity a = openPrize("2");
		a.findViewById(R.id.welfare_content_exchange).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.send_comment_phone)).setText("13812345678");
		((EditText) form.findViewById(R.id.send_comment_qq)).setText("10001");
		// Submits the contact form with a phone number and QQ filled in.
		form.findViewById(R.id.dialog_downX).performClick();
		assertTrue(waitFor(() -> "领取成功，等待客服和您联系".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!form.isShowing());
		// 150 minus 50 is 100, the coins prize 2 is expected to cost.
		assertEquals("50", coinsShown());
	}

	@Test
	public void withoutABalanceExchangeDoesNothing() {
		// Clearing uid and crc leaves no logged-in user, so no balance arrives.
		SharedPreferencesUtils.setStringDate("uid", "");
		SharedPreferencesUtils.setStringDate("crc", "");
		WelfareContentActivity a = openPrize("3");
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.welfare_content_exchange).performClick();
		idle(300);
		// The latest dialog being unchanged shows that the tap opened nothing.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void anEmptyLaterPageKeepsTheList() {
		JSONArray all = server.data().getJSONArray("welfare");
		// Appends the third prize seven times; with the three served entries that makes ten, a
		// full first page.
		for (int i = 0; i < 7; i++) all.add(all.get(2));
		try {
			final WelfareActivity a = launch(WelfareActivity.class, null);
			final RecyclerView rv = a.findViewById(R.id.welfare_recyclerview);
			assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10));
			rv.scrollBy(0, 5000); // to the end: page 2 is empty
			idle(1000);
			// The error layout stays hidden, so an empty page is not treated as a load failure.
			assertEquals(View.GONE, a.findViewById(R.id.load_data_error).getVisibility());
		} finally {
			while (all.size() > 3) all.remove(3);
		}
	}

	@Test
	public void aWrongPhoneOrTooFewCoinsIsRefused() {
		assertTrue(GiftTest.login("gift-nocoin"));
		WelfareContentActivity form = openPrize("2");
		form.findViewById(R.id.welfare_content_exchange).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.send_comment_phone)).setText("12812345678");
		// The invalid phone number is refused with a toast.
		d.findViewById(R.id.dialog_downX).performClick();
		assertEquals("手机号码不能为空,或号码输入有误", ShadowToast.getTextOfLatestToast());

		// 500 coins; a new user has 150
		WelfareContentActivity dear = openPrize("1");
		dear.findViewById(R.id.welfare_content_exchange).performClick();
		// Too few coins opens the dialog that offers ways to earn more.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_glod_earn_money_tv));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The refused exchange leaves the balance at 150.
		assertEquals("150", coinsShown());
	}
}
