package com.sydera.iphoneassess.app;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.AppContentPagerActivityorWandou;
import com.sydera.iphoneassess.activity.CommentActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.LoginUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Binding an account before commenting: the sign-in SDK's answer is bound on the server, and the
 * comment screen opens; the next login knows the account is bound.
 */
public class AccountBindTest extends AppTestBase {

	@Test
	public void unboundUserBindsQqThenComments() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "qq-bind-device");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivity.class);
		intent.putExtra("appId", "101");
		intent.putExtra("packageName", "com.demo.xingji");
		intent.putExtra("other", "4");
		final AppContentPagerActivity act = launch(AppContentPagerActivity.class, intent);
		LoginUtils.Login(act);
		assertTrue(waitFor(() -> "0".equals(SharedPreferencesUtils.getStringDate("bind"))
				&& findText(act.getWindow().getDecorView(), "星际征途") != null));

		act.findViewById(R.id.content_pager_comment_layou).performClick();
		View qq = ShadowDialog.getLatestDialog().findViewById(R.id.binding_to_qq);
		qq.performClick();
		assertTrue(waitFor(() -> "1".equals(SharedPreferencesUtils.getStringDate("bind"))));
		Intent next = nextStarted();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("gameId"));

		SharedPreferencesUtils.setStringDate("bind", "");
		LoginUtils.Login(act);
		assertTrue(waitFor(() -> "1".equals(SharedPreferencesUtils.getStringDate("bind"))));
	}

	@Test
	public void h5AndOtherStoreDetailsBindWithTheSignInToken() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "h5-bind-device");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityH5.class);
		intent.putExtra("appId", "110");
		intent.putExtra("other", "3");
		final AppContentPagerActivityH5 h5 = launch(AppContentPagerActivityH5.class, intent);
		LoginUtils.Login(h5);
		assertTrue(waitFor(() -> "0".equals(SharedPreferencesUtils.getStringDate("bind"))
				&& findText(h5.getWindow().getDecorView(), "点开就玩的网页跑酷") != null));
		h5.findViewById(R.id.content_pager_comment_layou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.binding_to_qq).performClick();
		assertTrue(waitFor(() -> "1".equals(SharedPreferencesUtils.getStringDate("bind"))));
		assertEquals("110", nextStarted().getStringExtra("gameId"));

		// details from another store's feed bind with WeChat
		SharedPreferencesUtils.setStringDate("bind", "0");
		VqsAppInfo app = new VqsAppInfo();
		app.setAppID("101");
		app.setApkid("com.demo.xingji");
		app.setPackName("com.demo.xingji");
		intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityorWandou.class);
		intent.putExtra("other", "4");
		intent.putExtra("app", app);
		AppContentPagerActivityorWandou other = launch(AppContentPagerActivityorWandou.class, intent);
		other.findViewById(R.id.content_pager_comment_layou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.binding_to_weixin).performClick();
		assertTrue(waitFor(() -> "1".equals(SharedPreferencesUtils.getStringDate("bind"))));
		Intent next = nextStarted();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("gameId"));
	}
}
