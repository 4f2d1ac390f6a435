/*
 * Covers game gifts end to end: opening the gift list from the main screen's category head, taking
 * a code on the details page, copying and sharing it, finding it under my gifts, and the cases
 * where a take is refused. login, openGift, balance and take are shared with the other tests in
 * the package. On a details page the tap is only made after openGift has waited for both the gift
 * and the user's balance to load. Each login uses a new device id, so every test gets its own user
 * and coin balance. Two tests change the served data directly to produce extra pages.
 */
package com.sydera.iphoneassess.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.activity.GamegiftActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.MyGiftActivity;
import com.sydera.iphoneassess.activity.TaskDownActivity;
import com.sydera.iphoneassess.util.LoginUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Game gifts: the list, taking a code in the details, my gifts, and the refusals. */
public class GiftTest extends AppTestBase {

	/** The app's device login (LoginUtils) as a new device; true once the user id is stored. */
	static boolean login(String device) {
		// The device id is the login key, and appending nanoTime makes each call a new device, so
		// users never share taken gifts or coins across tests.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, device + System.nanoTime());
		// Clearing uid first lets the wait below tell the new login apart from a stored one.
		SharedPreferencesUtils.setStringDate("uid", "");
		// A bare Activity serves only as the context the login call needs.
		LoginUtils.Login(Robolectric.buildActivity(Activity.class).setup().get());
		// Returns false if no uid is stored before waitFor gives up.
		return waitFor(() -> !SharedPreferencesUtils.getStringDate("uid").isEmpty());
	}

	static GameGiftDetailsActivity openGift(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameGiftDetailsActivity.class);
		intent.putExtra("gifId", id);
		final GameGiftDetailsActivity a = launch(GameGiftDetailsActivity.class, intent);
		// A filled gift name means the gift details have been bound.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.libao_name)).length() > 0));
		balance(a);
		return a;
	}

	/** waits for the balance (getAmounts) that arrives beside the gift */
	static void balance(GameGiftDetailsActivity a) {
		// The activity keeps the balance in a private field that no view shows, so reflection is
		// used to wait for it to become non-null.
		assertTrue(waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(a, "entity") != null));
	}

	@Test
	public void categoryHeadOpensTheGiftListWhoseRowTakesACode() {
		assertTrue(login("gift-list"));
		final MainActivity main = launch(MainActivity.class, null);
		// The tab is found by its visible label and clicked.
		findText(main.findViewById(R.id.main_head_tablayout), "分类").performClick();
		assertTrue(waitFor(() -> findText(main.findViewById(R.id.cat_game_head_layout), "礼包") != null));
		((View) findText(main.findViewById(R.id.cat_game_head_layout), "礼包").getParent()).performClick();
		Intent next = nextStarted();
		assertEquals(GamegiftActivity.class.getName(), next.getComponent().getClassName());
		final GamegiftActivity a = launch(GamegiftActivity.class, next);
		final ListView lv = a.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> findText(lv, "仙剑豪华礼包") != null));
		assertNotNull(findText(lv, "仙剑新手礼包"));
		// Five data rows are expected: the adapter count minus the header and footer views.
		assertEquals(5, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		next = nextStarted();
		assertEquals(GameGiftDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The first row carries gift id 1.
		assertEquals("1", next.getStringExtra("gifId"));
		final GameGiftDetailsActivity gift = launch(GameGiftDetailsActivity.class, next);
		assertTrue(waitFor(() -> ((TextView) gift.findViewById(R.id.libao_name)).length() > 0));
		balance(gift);
		assertTrue(take(gift).startsWith("XJ-"));
	}

	/** Taps "领取" and answers the code the success dialog shows. */
	static String take(GameGiftDetailsActivity a) {
		// Recording the latest dialog before the tap lets the wait notice a newly shown one even
		// when an older dialog is still recorded.
		final Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.tv_ling).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before));
		String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_code_content_tv)).getText().toString();
		assertTrue(shown, shown.startsWith("兑换码: "));
		// Cuts the five-character prefix checked above (three characters, a colon and a space),
		// leaving only the code.
		return shown.substring(5);
	}

	@Test
	public void takingACodeShowsCopiesAndListsItUnderMyGifts() {
		assertTrue(login("gift-take"));
		GameGiftDetailsActivity a = openGift("2");
		String code = take(a);
		assertTrue(code, code.startsWith("XJH-"));
		// After a successful take, the button switches to its taken label.
		assertEquals("已领取", ((TextView) a.findViewById(R.id.tv_ling)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_copy).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard's first item must be exactly the code that was shown.
		assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class);
		// MyGiftActivity is told by user id whose gifts to list.
		intent.putExtra("userId", SharedPreferencesUtils.getStringDate("uid"));
		final MyGiftActivity mine = launch(MyGiftActivity.class, intent);
		assertTrue(waitFor(() -> findText(mine.getWindow().getDecorView(), code) != null));
		assertNotNull(findText(mine.getWindow().getDecorView(), "仙剑豪华礼包"));
	}

	@Test
	public void takingAGiftWithoutCodesOrCoinsIsRefused() {
		assertTrue(login("gift-refuse"));
		GameGiftDetailsActivity gone = openGift("5");
		// Gift 5 shows its no-stock label, and tapping it only raises a toast.
		assertEquals("暂无", ((TextView) gone.findViewById(R.id.tv_ling)).getText().toString());
		gone.findViewById(R.id.tv_ling).performClick();
		assertEquals("您暂时不能领取该礼包", ShadowToast.getTextOfLatestToast());

		// 200 coins; a new user has 150
		GameGiftDetailsActivity dear = openGift("3");
		dear.findViewById(R.id.tv_ling).performClick();
		// idle gives the coin check time to finish before the latest dialog is read.
		idle(300);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNotNull(d.findViewById(R.id.dialog_no_glod_earn_money_tv));
		// A refused take leaves the button label unchanged.
		assertEquals("领取", ((TextView) dear.findViewById(R.id.tv_ling)).getText().toString());
		d.findViewById(R.id.dialog_no_glod_earn_money_tv).performClick();
		assertEquals(TaskDownActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutABalanceATapWaitsAndTheSuccessDialogShares() {
		// Clearing both uid and crc leaves no logged-in user, so no balance loads for the page.
		SharedPreferencesUtils.setStringDate("uid", "");
		SharedPreferencesUtils.setStringDate("crc", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameGiftDetailsActivity.class);
		intent.putExtra("gifId", "1");
		final GameGiftDetailsActivity a = launch(GameGiftDetailsActivity.class, intent);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.libao_name)).length() > 0));
		a.findViewById(R.id.tv_ling).performClick(); // no user, so no balance
		idle(300);
		assertEquals("领取", ((TextView) a.findViewById(R.id.tv_ling)).getText().toString());

		assertTrue(login("gift-share"));
		// After logging in, a new details page is opened for the same gift, because the first page
		// never received a balance.
		take(openGift("1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.game_getgift_share_to_qq).performClick();
		// String.valueOf turns a missing toast (null) into "null", so startsWith cannot throw.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功")));
	}

	@Test
	public void myGiftsStopLoadingAfterTheLastPage() {
		assertTrue(login("gift-pages"));
		String uid = SharedPreferencesUtils.getStringDate("uid");
		// Reaches the server's store by reflection and appends ten taken codes, P-0 to P-9, for
		// this user, which fills exactly one page.
		List<JSONObject> taken = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "giftTaken");
		for (int i = 0; i < 10; i++) {
			taken.add(JSON.parseObject("{\"userid\":\"" + uid + "\",\"haoid\":\"1\",\"code\":\"P-" + i + "\"}"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class);
		intent.putExtra("userId", uid);
		final RefreshListview lv = launch(MyGiftActivity.class, intent).findViewById(R.id.mygift_comment_listview);
		// Seeing P-9, the last of the ten, means the whole first page is bound.
		assertTrue(waitFor(() -> findText(lv, "P-9") != null));
		final View footer = lv.getFrooterLayout().findViewById(R.id.footer_content);
		// A full page leaves the footer visible so the next page can be asked for.
		assertEquals(View.VISIBLE, footer.getVisibility());
		lv.getFrooterLayout().performClick(); // the next page is empty
		assertTrue(waitFor(() -> footer.getVisibility() == View.GONE));
	}

	@Test
	public void eachCodeGoesToOneUserOnce() {
		assertTrue(login("gift-first"));
		// The first user takes a code from gift 4.
		String first = take(openGift("4"));
		GameGiftDetailsActivity again = openGift("4");
		assertEquals("已领取", ((TextView) again.findViewById(R.id.tv_ling)).getText().toString());
		again.findViewById(R.id.tv_ling).performClick();
		assertEquals("您已经领取过了,在我的礼包中查询", ShadowToast.getTextOfLatestToast());

		// A second device login creates another user who may take the same gift.
		assertTrue(login("gift-second"));
		GameGiftDetailsActivity other = openGift("4");
		// The remaining count is read before the take; for example, 3 before should show "剩余:2"
		// after.
		int left = Integer.parseInt(((TextView) other.findViewById(R.id.tv_num)).getText().toString());
		String second = take(other);
		// Each user gets a different code from the same gift.
		assertTrue(second.startsWith("SG-") && !second.equals(first));
		assertEquals("剩余:" + (left - 1), ((TextView) other.findViewById(R.id.tv_num)).getText().toString());
	}

	@Test
	public void giftListHidesTheFooterAfterAShortLastPage() {
		// Pads the gifts to eleven by cloning the first one, so a first page of ten leaves one row
		// for page two; the finally block trims the list back so later tests see it unchanged.
		com.alibaba.fastjson.JSONArray gifts = server.data().getJSONArray("gifts");
		int before = gifts.size();
		for (int i = before; i < 11; i++) {
			gifts.add(gifts.getJSONObject(0).clone());
		}
		try {
			final RefreshListview lv = launch(GamegiftActivity.class, null).findViewById(R.id.pull_refresh_list);
			// The adapter is checked for null first, because it may not be set until the first
			// load answers.
			assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10));
			lv.getFrooterLayout().performClick();
			// A second page shorter than ten appends the last row and hides the footer.
			assertTrue(waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 11
					&& lv.getFrooterLayout().findViewById(R.id.footer_content).getVisibility() == View.GONE));
		} finally {
			// Removes from the end only, so the entries originally served stay in place.
			while (gifts.size() > before) {
				gifts.remove(gifts.size() - 1);
			}
		}
	}
}
