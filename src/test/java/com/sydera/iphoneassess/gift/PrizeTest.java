package com.sydera.iphoneassess.gift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.PrizeActivity;
import com.sydera.iphoneassess.activity.PrizeListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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
		int w = card.getWidth(), h = card.getHeight();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 0; y <= h; y += h / 10) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
	}

	@Test
	public void aScratchShowsItsResultReportsItAndIsListedAmongMyPrizes() {
		assertTrue(GiftTest.login("w2gift-scratch"));
		final PrizeActivity a = openCard();
		assertEquals("你的抽奖机会：1次", ((TextView) a.findViewById(R.id.prize_chance_tv)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.prize_content_tv)).getText().toString().contains("金币x20"));
		scratch(a.findViewById(R.id.prize_scrathview));
		assertEquals("你的抽奖机会：0次", ((TextView) a.findViewById(R.id.prize_chance_tv)).getText().toString());
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		idle(1000); // the draw's report answers its id
		((EditText) form.findViewById(R.id.prize_write_phone_et)).setText("13812345678");
		((EditText) form.findViewById(R.id.prize_write_qq_et)).setText("10001");
		form.findViewById(R.id.prize_write_sure_tv).performClick();
		assertTrue(waitFor(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast())));

		a.findViewById(R.id.prize_my_tv).performClick();
		assertEquals(PrizeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		final PrizeListActivity list = launch(PrizeListActivity.class, null);
		assertTrue(waitFor(() -> findText(list.getWindow().getDecorView(), "金币x20") != null));
	}

	@Test
	public void withoutChancesTheCardIsNotScratched() {
		assertTrue(GiftTest.login("w2gift-nochance"));
		scratch(openCard().findViewById(R.id.prize_scrathview));
		idle(1000);
		final PrizeActivity again = openCard();
		assertEquals("你的抽奖机会：0次", ((TextView) again.findViewById(R.id.prize_chance_tv)).getText().toString());
		// the next prize in turn lies under the new card
		assertTrue(((TextView) again.findViewById(R.id.prize_content_tv)).getText().toString().contains("金币x5"));
		scratch(again.findViewById(R.id.prize_scrathview));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(again.getString(R.string.no_chance), shadowOf(notice).getMessage().toString());
		final PrizeListActivity list = launch(PrizeListActivity.class, null);
		assertTrue(waitFor(() -> findText(list.getWindow().getDecorView(), "金币x20") != null));
		assertEquals(null, findText(list.getWindow().getDecorView(), "金币x5"));
	}
}
