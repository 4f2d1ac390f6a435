/*
 * Checks that IntentUtils.goToAppContentPagerOrCompilationsPager picks the screen to open from an
 * app's modelid, apkid and islink, and fills in the extras that screen reads. Each case builds a
 * VqsAppInfo through open() and calls the method with the Robolectric application context. It then
 * inspects the intent that AppTestBase's nextStarted() hands back.
 */
package com.sydera.iphoneassess.util;

import android.content.Intent;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.AppContentPagerActivityorWandou;
import com.sydera.iphoneassess.activity.CompilationsContentActivity;
import com.sydera.iphoneassess.activity.WebViewActivity3;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * IntentUtils.goToAppContentPagerOrCompilationsPager: an app opens the screen its type calls for, with
 * the extras that screen reads.
 */
public class IntentUtilsTest extends AppTestBase {

	private static Intent open(String id, String modelid, String apkid, String islink) {
		VqsAppInfo app = new VqsAppInfo();
		app.setAppID(id);
		app.setTitle("app" + id);
		app.setPackName("com.demo.p" + id);
		app.setModelid(modelid);
		app.setApkid(apkid);
		app.setIslink(islink);
		app.setIs_down("0");
		app.setUrl("http://127.0.0.1/web/app/" + id);
		IntentUtils.goToAppContentPagerOrCompilationsPager(app, RuntimeEnvironment.getApplication());
		return nextStarted();
	}

	@Test
	public void anAppOpensTheScreenOfItsType() {
		// modelid "2", with an empty apkid and islink "0", is expected to open the compilation
		// screen, with the app ID passed as compilationsID.
		Intent subject = open("1", "2", "", "0");
		assertEquals(CompilationsContentActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("1", subject.getStringExtra("compilationsID"));

		// The remaining cases keep modelid "1" and change apkid or islink. An H5 app also carries
		// the extra "other" set to "3".
		Intent h5 = open("110", "1", "H5", "0");
		assertEquals(AppContentPagerActivityH5.class.getName(), h5.getComponent().getClassName());
		assertEquals("3", h5.getStringExtra("other"));
		assertEquals("110", h5.getStringExtra("appId"));

		Intent store = open("w1", "1", "wdj", "0");
		assertEquals(AppContentPagerActivityorWandou.class.getName(), store.getComponent().getClassName());
		assertEquals("w1", ((VqsAppInfo) store.getSerializableExtra("app")).getAppID());

		// islink "1" is expected to send the app's url to WebViewActivity3 rather than to a
		// details screen.
		Intent link = open("102", "1", "", "1");
		assertEquals(WebViewActivity3.class.getName(), link.getComponent().getClassName());
		assertEquals("http://127.0.0.1/web/app/102", link.getStringExtra("url"));

		// With an empty apkid and islink "0", the plain details screen is expected, keyed by
		// appId.
		Intent plain = open("101", "1", "", "0");
		assertEquals(AppContentPagerActivity.class.getName(), plain.getComponent().getClassName());
		assertEquals("101", plain.getStringExtra("appId"));
	}
}
