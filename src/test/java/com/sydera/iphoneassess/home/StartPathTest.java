/*
 * Tests follow the start path from the launcher intent through WelcomeActivity and
 * Welcome2Activity to MainActivity, then check MainActivity's tab switching, the back key and the
 * "FM" extra. Each step is checked with started, which polls nextStarted for the next queued
 * activity intent and asserts its class; the test then launches from that intent so the next
 * screen gets its real extras. Stored preferences link launches within one test: a first launch
 * writes "openad" or "isShowB", and a later launch reads it to take the open-ad or splash branch.
 * started is static and package-visible, so the other home tests reuse it.
 */
package com.sydera.iphoneassess.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.Welcome2Activity;
import com.sydera.iphoneassess.activity.WelcomeActivity;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.fragment.home.CategoryFragment;
import com.sydera.iphoneassess.fragment.main.BoxFragment;
import com.sydera.iphoneassess.fragment.main.HomeFragment;
import com.sydera.iphoneassess.fragment.main.ManagerFragment;
import com.sydera.iphoneassess.fragment.main.RankingFragment;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: launcher, the two welcome screens and their branches, and the first five of MainActivity's six tabs (社区 in PostsTest). */
public class StartPathTest extends AppTestBase {

	/** Waits for the next activity the app starts and checks its class. */
	static Intent started(Class<?> cls) {
		// A one-element array lets the lambda hand out the intent it found.
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent that ended the wait; the message
		// names the expected class if none came.
		assertTrue("nothing started, expected " + cls.getSimpleName(), waitFor(() -> (next[0] = nextStarted()) != null));
		// Checks the class name of the intent's component, so an intent started for another screen
		// fails here.
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void launcherReachesMainThroughRealAppOnFirstLaunch() {
		Application app = RuntimeEnvironment.getApplication();
		// The real application class runs, so its start-up work happens as it does on a device.
		assertTrue(app instanceof VqsApp);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must resolve to WelcomeActivity.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		launch(WelcomeActivity.class, launch);
		Welcome2Activity w2 = launch(Welcome2Activity.class, started(Welcome2Activity.class));
		launch(MainActivity.class, started(MainActivity.class));
		// no open ad on the first launch; the apps for the next one are stored
		assertFalse(w2.findViewById(R.id.open_ad_rl).isShown());
		assertTrue(waitFor(() -> SharedPreferencesUtils.getStringDate("openad").contains("appID")));
	}

	@Test
	public void laterLaunchShowsOpenAdCountdownThenMain() {
		launch(Welcome2Activity.class, null);
		started(MainActivity.class);
		// The first launch stores the open-ad apps, which the second launch needs.
		assertTrue(waitFor(() -> SharedPreferencesUtils.getStringDate("openad").contains("appID")));
		Welcome2Activity w2 = launch(Welcome2Activity.class, null);
		// On the second launch the ad layout shows at once.
		assertTrue(w2.findViewById(R.id.open_ad_rl).isShown());
		assertEquals("3s 跳过", ((TextView) w2.findViewById(R.id.open_ad_canel)).getText().toString());
		// The countdown starts at 3 seconds, and nothing is started before it ends.
		assertEquals(null, nextStarted());
		// started waits until the countdown opens MainActivity.
		started(MainActivity.class);
	}

	@Test
	public void tappedOpenAdOpensItsAppDetails() {
		launch(Welcome2Activity.class, null);
		started(MainActivity.class);
		assertTrue(waitFor(() -> SharedPreferencesUtils.getStringDate("openad").contains("appID")));
		Welcome2Activity w2 = launch(Welcome2Activity.class, null);
		w2.findViewById(R.id.welcome_backgroup_iv).performClick();
		// The tapped ad's app id must be "101" to "109", as the regex 10[1-9] allows.
		assertTrue(started(AppContentPagerActivity.class).getStringExtra("appId").matches("10[1-9]"));
	}

	@Test
	public void splashAdBranchStaysOnWelcomeThenCountsDownToMain() {
		// the server's ad switch answered on one launch turns the splash on for the next
		launch(WelcomeActivity.class, null);
		started(Welcome2Activity.class);
		// The first launch stores the ad switch, which the second launch reads.
		assertTrue(waitFor(() -> SharedPreferencesUtils.getBooleanDates("isShowB")));
		WelcomeActivity w = launch(WelcomeActivity.class, null);
		// The countdown button is shown while the splash branch stays on WelcomeActivity.
		assertTrue(w.findViewById(R.id.open_ad_canel).isShown());
		started(MainActivity.class);
	}

	@Test
	public void splashAdEndingBeforeTheCountdownOpensMainOnce() {
		// The switch is set directly, so the splash branch runs on the first launch.
		SharedPreferencesUtils.setBooleanDates("isShowB", true);
		// Window focus is given after setup so the splash branch runs on this launch.
		Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true);
		// The ad's dismiss callback is called before the countdown ends.
		SplashAd.last.onAdDismissed();
		started(MainActivity.class);
		// Six seconds of main-looper time covers the countdown; a second start of MainActivity
		// would then be queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Nothing more must be queued, so MainActivity opened only once.
		assertNull(nextStarted());
	}

	@Test
	public void withoutNetworkWelcomeGoesStraightToMain() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the welcome screen skips the ad branches.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(WelcomeActivity.class, null);
		started(MainActivity.class);
	}

	@Test
	public void fmExtraOpensTheRankingTab() {
		MainActivity m = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FM", "1"));
		// The "FM" extra "1" must open main pager item 3.
		assertEquals(3, ((ViewPager) m.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity m = launch(MainActivity.class, null);
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A down and then an up event, the pair that a key press delivers.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog asks first; the activity must not be finishing yet.
		assertFalse(m.isFinishing());
		d.findViewById(R.id.dialog_cancel).performClick();
		// Cancel closes the dialog and keeps the app open.
		assertFalse(d.isShowing());
	}

	@Test
	public void fiveTabsOpen() {
		MainActivity m = launch(MainActivity.class, null);
		ViewPager pager = m.findViewById(R.id.main_viewpager);
		Class<?>[] tabs = {HomeFragment.class, CategoryFragment.class, BoxFragment.class, RankingFragment.class, ManagerFragment.class};
		String[] names = {"精选", "分类", "游戏盒", "排行", "管理"};
		// Going from the last tab to the first makes every click a change of page, because the
		// pager starts at item 0.
		for (int i = names.length - 1; i >= 0; i--) {
			findText(m.findViewById(R.id.main_head_tablayout), names[i]).performClick();
			idle(200);
			assertEquals(i, pager.getCurrentItem());
			// The main pager's adapter tag finds the fragment of each position.
			Fragment f = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + i);
			assertEquals(tabs[i], f.getClass());
			View v = f.getView();
			// The tab's name is the assertion message, so a failure names the tab whose view is
			// missing.
			assertTrue(names[i], v != null && v.isShown());
		}
	}
}
