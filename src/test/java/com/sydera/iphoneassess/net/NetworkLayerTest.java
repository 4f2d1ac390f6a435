package com.sydera.iphoneassess.net;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BoxGameActivity;
import com.sydera.iphoneassess.activity.CompilationsContentActivity;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The network layer as the screens use it: answers come from the server's data, a failed request shows
 * the screen's LoadDataErrorLayout (VqsCallback's error branch) and its reload button loads again, and a
 * refresh list pages until the server has no more.
 */
public class NetworkLayerTest extends AppTestBase {

	private static JSONObject app(String id) {
		for (Object o : server.data().getJSONArray("apps")) {
			if (id.equals(((JSONObject) o).getString("appID"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError("no app " + id);
	}

	/** The subject screen as IntentUtils opens it for a subject (modelid 2). */
	private static CompilationsContentActivity openSubject() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompilationsContentActivity.class);
		intent.putExtra("compilationsID", "1");
		return launch(CompilationsContentActivity.class, intent);
	}

	@Test
	public void changedDataChangesWhatTheScreenShows() {
		JSONObject a = app("107");
		String title = a.getString("title");
		a.put("title", "改名后的暗影");
		try {
			final CompilationsContentActivity act = openSubject();
			assertTrue(waitFor(() -> findText(act.getWindow().getDecorView(), "改名后的暗影") != null));
		} finally {
			a.put("title", title);
		}
	}

	@Test
	public void stoppedServerShowsErrorLayoutAndReloadLoadsOnceBack() throws Exception {
		serverDown();
		final CompilationsContentActivity act = openSubject();
		final View error = act.findViewById(R.id.load_data_error_layout);
		reloadWhenServerIsUp(act.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> findText(act.getWindow().getDecorView(), "暗影猎手") != null));
		assertEquals(View.GONE, error.getVisibility());
	}

	private static int rows(RefreshListview list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void loadMoreAdvancesThePageUntilTheServerHasNoMore() {
		// every app goes into the game box for this test: more than one page of 10, less than two
		final int all = server.data().getJSONArray("apps").size();
		List<JSONObject> added = new ArrayList<>();
		for (Object o : server.data().getJSONArray("apps")) {
			JSONObject a = (JSONObject) o;
			if (!a.getJSONArray("flags").contains("box")) {
				a.getJSONArray("flags").add("box");
				added.add(a);
			}
		}
		try {
			final BoxGameActivity act = launch(BoxGameActivity.class, null);
			final RefreshListview list = act.findViewById(R.id.pull_refresh_list_selet);
			assertTrue(waitFor(() -> rows(list) == 10));
			View footer = list.getFrooterLayout();
			final View more = footer.findViewById(R.id.footer_content);
			assertEquals("查看更多", ((TextView) footer.findViewById(R.id.footer_hint_text)).getText().toString());
			footer.performClick();
			assertTrue(waitFor(() -> rows(list) == all));
			// a short page is the last: the footer no longer offers more
			assertTrue(waitFor(() -> more.getVisibility() == View.GONE));
		} finally {
			for (JSONObject a : added) {
				a.getJSONArray("flags").remove("box");
			}
		}
	}

	@Test
	public void boxGamesShowAFailureAndReload() throws Exception {
		serverDown();
		final BoxGameActivity act = launch(BoxGameActivity.class, null);
		reloadWhenServerIsUp(act.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> rows(act.findViewById(R.id.pull_refresh_list_selet)) > 0));
	}
}
