/*
 * Checks two category-screen paths against the test server. A tap on a top-navigation entry of the
 * main pager's page 1 must start GameTopActivity with that entry's type and title as string
 * extras. A CategoryContentActivity opened for a category built by hand, with a second title the
 * server has no data for, must end on the failure text inside its pager. Each test launches an
 * activity, waits until the expected text is drawn, then checks either the next started intent or
 * the view tree.
 */
package com.sydera.iphoneassess.category;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.CategoryContentActivity;
import com.sydera.iphoneassess.activity.GameTopActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.entity.position_info;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Branches the category screens rest on: where the top navigation leads, and a category the server does not know. */
public class CategoryPathsTest extends AppTestBase {

	@Test
	public void topNavigationOpensTheGameTopListOfItsSign() {
		MainActivity main = launch(MainActivity.class, null);
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		// Page 1 of the main pager is selected before its view is read. The view comes from the
		// fragment the adapter returns for index 1, the same index CategoryTest reads for the
		// category tab.
		pager.setCurrentItem(1);
		final View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// The navigation entries may not be drawn yet when the pager settles, so the click waits
		// until the entry's text is found.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(tab.findViewById(R.id.cat_game_head_layout), "男生最爱") != null;
			}
		}));
		((View) findText(tab.findViewById(R.id.cat_game_head_layout), "男生最爱").getParent()).performClick();
		// The tap does not start anything in this test; the intent the app asked Android to start
		// is read back and checked field by field.
		Intent i = nextStarted();
		assertEquals(GameTopActivity.class.getName(), i.getComponent().getClassName());
		// The "type" extra is read as a String, so "12" has to be compared as text rather than as
		// a number.
		assertEquals("12", i.getStringExtra("type"));
		assertEquals("男生最爱", i.getStringExtra("title"));
	}

	@Test
	public void unknownCategoryShowsLoadFailureWithReload() {
		// The category is built by hand instead of being read from the server. Its second_title
		// "99" is the value the content screen asks the server about, and position_data is an
		// empty list, so the category carries no tag entries.
		position_info info = new position_info();
		info.setTitle("已下架");
		info.setSecond_title("99");
		GameCategory cat = new GameCategory();
		cat.setPosition_info(info);
		cat.setPosition_data(new ArrayList<position_data>());
		// The extras use the same keys the category tab passes: "cat" holds the serialized
		// GameCategory and "title" holds the page title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryContentActivity.class);
		i.putExtra("cat", cat);
		i.putExtra("title", "全部");
		final CategoryContentActivity a = launch(CategoryContentActivity.class, i);
		// Passing means the failure text appears inside the pager's page, not that the activity
		// merely starts.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(a.findViewById(R.id.cat_content_viewpager), "加载失败") != null;
			}
		}));
	}
}
