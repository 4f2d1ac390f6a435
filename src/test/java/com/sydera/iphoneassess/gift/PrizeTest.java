/*
 * Exercises the scratch card: reaching it from the main screen's first-start popup and from its
 * floating button, scratching it, the report and contact form that follow a win, the list of
 * prizes won, and the refusal once no chances are left. openCard waits until the chance count is
 * shown, so the card has loaded before any scratch. scratch sends a synthetic gesture that sweeps
 * the whole card. The assertions read the chance text, dialogs, toasts and the prize list that
 * result.
 */
package com.sydera.iphoneassess.gift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.PrizeActivity;
import com.sydera.iphoneassess.activity.PrizeListActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scratch card: chances, a scratch and its report, the contact form, the prizes won. */
public class PrizeTest extends AppTestBase {

	static PrizeActivity openCard() {
		final PrizeActivity a = launch(PrizeActivity.class, null);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.prize_chance_tv)).length() > 0));
		return a;
	}

	/** A finger drawn over the whole card, row by row. */
	static void scratch(View card) {
		long t = SystemClock.uptimeMillis();
		// Uses the view's laid-out size, so the card must already be measured when this is called.
		int w = card.getWidth(), h = card.getHeight();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Steps by a tenth of the height; for example, h=200 gives rows at y=0, 20, and so on up
		// to 200.
		for (int y = 0; y <= h; y += h / 10) {
			// Each row is a stroke from the left edge to the right edge, so the whole width is
			// wiped.
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
	}

	@Test
	public void aScratchShowsItsResultReportsItAndIsListedAmongMyPrizes() {
		assertTrue(GiftTest.login("gift-scratch"));
		// Registering an installed package lets the test check that the popup leaves it out.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.demo.xingji";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		// on a first start main shows the feed's apps less the installed ones, and 去抽奖 opens the card
		launch(MainActivity.class, null);
		// Main shows its first-start popup asynchronously, so the test waits for it to appear.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Adapter apps = ((GridView) popup.findViewById(R.id.install_app_layout_gridview)).getAdapter();
		assertTrue(apps.getCount() > 0);
		// None of the popup's apps may be the installed package.
		for (int i = 0; i < apps.getCount(); i++) assertNotEquals("com.demo.xingji", ((VqsAppInfo) apps.getItem(i)).getPackName());
		popup.findViewById(R.id.install_app_layout_get_tv).performClick();
		assertEquals(PrizeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the float opens the card too
		ShadowDialog.getLatestDialog().findViewById(R.id.float_prize_content_iv).performClick();
		// The card is launched with the intent that the float fired.
		final PrizeActivity a = launch(PrizeActivity.class, nextStarted());
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.prize_chance_tv)).length() > 0));
		assertEquals("你的抽奖机会：1次", ((TextView) a.findViewById(R.id.prize_chance_tv)).getText().toString());
		// The first prize in turn is expected under this user's card.
		assertTrue(((TextView) a.findViewById(R.id.prize_content_tv)).getText().toString().contains("金币x20"));
		scratch(a.findViewById(R.id.prize_scrathview));
		// One scratch uses up the single chance.
		assertEquals("你的抽奖机会：0次", ((TextView) a.findViewById(R.id.prize_chance_tv)).getText().toString());
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		idle(1000); // the draw's report answers its id
		((EditText) form.findViewById(R.id.prize_write_phone_et)).setText("13812345678");
		((EditText) form.findViewById(R.id.prize_write_qq_et)).setText("10001");
		// The form is submitted with the phone and QQ fields filled.
		form.findViewById(R.id.prize_write_sure_tv).performClick();
		assertTrue(waitFor(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast())));

		a.findViewById(R.id.prize_my_tv).performClick();
		assertEquals(PrizeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		final PrizeListActivity list = launch(PrizeListActivity.class, null);
		// The prize just won is expected in the list.
		assertTrue(waitFor(() -> findText(list.getWindow().getDecorView(), "金币x20") != null));
	}

	@Test
	public void withoutChancesTheCardIsNotScratched() {
		assertTrue(GiftTest.login("gift-nochance"));
		// This user's single chance is spent here, and idle lets the report finish before the card
		// is reopened.
		scratch(openCard().findViewById(R.id.prize_scrathview));
		idle(1000);
		final PrizeActivity again = openCard();
		assertEquals("你的抽奖机会：0次", ((TextView) again.findViewById(R.id.prize_chance_tv)).getText().toString());
		// the next prize in turn lies under the new card
		assertTrue(((TextView) again.findViewById(R.id.prize_content_tv)).getText().toString().contains("金币x5"));
		scratch(again.findViewById(R.id.prize_scrathview));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The notice must show the app's no-chance string.
		assertEquals(again.getString(R.string.no_chance), shadowOf(notice).getMessage().toString());
		final PrizeListActivity list = launch(PrizeListActivity.class, null);
		assertTrue(waitFor(() -> findText(list.getWindow().getDecorView(), "金币x20") != null));
		// The prize under the refused card is not in the list, so a scratch without chances
		// records nothing.
		assertEquals(null, findText(list.getWindow().getDecorView(), "金币x5"));
	}
}
