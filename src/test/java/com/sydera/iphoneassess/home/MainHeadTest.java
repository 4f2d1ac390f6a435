package com.sydera.iphoneassess.home;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.SearchActivity2;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;

import static com.sydera.iphoneassess.home.StartPathTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity's head: the rotating hot words of the search box and the unread-message badge on the user icon. */
public class MainHeadTest extends AppTestBase {

	private static BadgeView badge(MainActivity m) {
		ViewGroup box = (ViewGroup) m.findViewById(R.id.home_head_layout_user_iv).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) box.getChildAt(i);
			}
		}
		return null;
	}

	/** Logs in as a new device (the login runs when the network comes up) and waits for the badge. */
	private static MainActivity loggedIn(String device) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		final MainActivity m = launch(MainActivity.class, null);
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> badge(m) != null));
		return m;
	}

	@Test
	public void hotWordsRotateAndTheShownOneIsSearched() {
		MainActivity m = launch(MainActivity.class, null);
		final TextView search = m.findViewById(R.id.main_title_head_searchtitle_tv);
		final List<String> words = Arrays.asList("星际征途", "仙剑", "赛车", "消除", "文件管家");
		assertTrue(waitFor(() -> search.getText().toString().matches("热门搜索  \".+\"")));
		final String first = search.getText().toString();
		assertTrue(waitFor(() -> !search.getText().toString().equals(first)));
		// a word of the server's list opens the search
		search.performClick();
		assertTrue(words.contains(started(SearchActivity2.class).getStringExtra("searchHintName")));
	}

	private static Set<Thread> timers() {
		Set<Thread> s = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && t.isAlive()) {
				s.add(t);
			}
		}
		return s;
	}

	@Test
	public void hotWordTimerEndsWithTheActivity() {
		final Set<Thread> before = timers();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final Set<Thread> started = new HashSet<>();
		// the head's timer and the home page's, once the hot words are in
		waitFor(() -> {
			started.addAll(timers());
			started.removeAll(before);
			return started.size() == 2;
		});
		c.pause().stop().destroy();
		assertTrue(waitFor(() -> started.stream().noneMatch(Thread::isAlive)));
	}

	@Test
	public void badgeShowsTheUnreadCountTheServerHolds() {
		MainActivity m = loggedIn("home-badge");
		BadgeView b = badge(m);
		// a new user holds the two welcome messages
		assertEquals("2", b.getText().toString());
		assertTrue(b.isShown());
	}

	@Test
	public void readMessagesHideTheBadge() {
		MainActivity m = loggedIn("home-read");
		// what the messages screen sends once they are read
		m.sendBroadcast(new Intent(Constant.MSG_ACTION).putExtra("msg", 0));
		idle(200);
		assertFalse(badge(m).isShown());
	}
}
