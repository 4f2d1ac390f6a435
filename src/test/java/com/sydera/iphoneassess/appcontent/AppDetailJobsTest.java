package com.sydera.iphoneassess.appcontent;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.AppContentPagerActivityorWandou;
import com.sydera.iphoneassess.activity.CommentActivity;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.activity.ImgScannActivity;
import com.sydera.iphoneassess.activity.InformationAllActivity;
import com.sydera.iphoneassess.activity.InformationAvticity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of an app's details screen and its variants, opened with the extras IntentUtils passes. */
public class AppDetailJobsTest extends AppTestBase {

	static AppContentPagerActivity openApp(String appId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("other", "4");
		return launch(AppContentPagerActivity.class, intent);
	}

	/** A user of its own (device value unique to the caller), stored as LoginUtils stores it, with a bound account. */
	static String login(String device) throws Exception {
		String uid = loginUnbound(device);
		SharedPreferencesUtils.setStringDate("bind", "1");
		return uid;
	}

	static String loginUnbound(String device) throws Exception {
		JSONObject u = call("/api/user/login", "imie=" + device).getJSONObject("data");
		SharedPreferencesUtils.setStringDate("uid", u.getString("userid"));
		SharedPreferencesUtils.setStringDate("crc", u.getString("crc"));
		SharedPreferencesUtils.setStringDate("un", u.getString("nickname"));
		SharedPreferencesUtils.setStringDate("bind", u.getString("bind_token"));
		return u.getString("userid");
	}

	/** What the server answers to a request (for checking what it stored). */
	static JSONObject call(String path, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vqs.server") + path + "?" + query).openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
		return JSON.parseObject(bo.toString("UTF-8"));
	}

	/** The reports the server stored, as JSON. */
	static String reports() throws Exception {
		java.lang.reflect.Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		java.lang.reflect.Field r = store.getClass().getDeclaredField("reports");
		r.setAccessible(true);
		return JSON.toJSONString(r.get(store));
	}

	/** The texts of the list's rows as the adapter builds them (rows below the fold are not laid out). */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static View fragmentView(android.support.v4.app.FragmentActivity a, Class<?> cls) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	static ListView commentList(AppContentPagerActivity a) {
		return (ListView) fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContentCommentFragment.class).findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void detailsTabShowsTheAppsData() {
		AppContentPagerActivity a = openApp("102");
		View root = root(a);
		assertTrue(waitFor(() -> findText(root, "版本号: 3.0.1") != null));
		assertNotNull(findText(root, "拜入仙门，修炼法宝"));
		assertNotNull(findText(root, "更新时间: 2024-05-12"));
		assertNotNull(findText(root, "仙剑新手礼包"));
		assertNotNull(findText(root, "仙剑奇缘新手攻略"));
		ViewGroup shots = (ViewGroup) ((ViewGroup) a.findViewById(R.id.content_details_image_listview)).getChildAt(0);
		assertEquals(3, shots.getChildCount());
		shots.getChildAt(1).performClick();
		Intent full = nextStarted();
		assertEquals(ImgScannActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(1, full.getIntExtra("imageIndex", -1));
		assertNotNull(findText(fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class).findViewById(R.id.tag_all), "仙侠"));
		android.widget.GridView others = (android.widget.GridView) fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class).findViewById(R.id.download_gridview);
		assertTrue(waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() > 0));
	}

	@Test
	public void eachDetailsPageShowsItsOwnOthersAlsoDownloadedOnce() {
		int[] counts = new int[2];
		String[] ids = {"102", "107"};
		for (int i = 0; i < 2; i++) {
			AppContentPagerActivity a = openApp(ids[i]);
			assertTrue(waitFor(() -> fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class) != null));
			android.widget.GridView others = (android.widget.GridView) fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class).findViewById(R.id.download_gridview);
			assertTrue(waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() > 0));
			counts[i] = others.getAdapter().getCount();
		}
		assertEquals(counts[0], counts[1]);
	}

	@Test
	public void commentTabListsCommentsWithReplies() {
		AppContentPagerActivity a = openApp("102");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("画面很美，剧情也不错")));
		assertTrue(rows(commentList(a)).contains("前期有点肝"));
		assertTrue(rows(commentList(a)).contains("同感"));
	}

	@Test
	public void replyWrittenInTheCommentTabIsStoredAndListed() throws Exception {
		login("detail-reply-device");
		AppContentPagerActivity a = openApp("102");
		assertTrue(waitFor(() -> rows(commentList(a)).contains("前期有点肝")));
		ListView list = commentList(a);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.comment_post_reply_tv).performClick();
		EditText et = a.findViewById(R.id.emoji_layout_content_et);
		assertTrue(et.isShown());
		et.setText("我也在玩仙剑");
		a.findViewById(R.id.emoji_layout_send_tv).performClick();
		assertTrue(waitFor(() -> rows(commentList(a)).contains("我也在玩仙剑")));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(call("/api/app/comment", "id=102").toJSONString().contains("我也在玩仙剑"));
	}

	@Test
	public void commentWrittenInCommentActivityIsStoredAndListed() throws Exception {
		loginUnbound("detail-comment-device");
		AppContentPagerActivity a = openApp("108");
		View root = root(a);
		assertTrue(waitFor(() -> findText(root, "版本号: ") != null));
		// a new user binds an account first (QQ), then the comment screen opens
		a.findViewById(R.id.content_pager_comment_layou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.binding_to_qq).performClick();
		assertTrue(waitFor(() -> "1".equals(SharedPreferencesUtils.getStringDate("bind"))));
		Intent next = nextStarted();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		CommentActivity c = launch(CommentActivity.class, next);
		((EditText) c.findViewById(R.id.comment_content_et)).setText("足球经理很耐玩");
		c.findViewById(R.id.comment_send_tv).performClick();
		assertTrue(waitFor(c::isFinishing));
		assertTrue(waitFor(() -> rows(commentList(a)).contains("足球经理很耐玩")));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		login("detail-empty-device");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("gameId", "109");
		CommentActivity c = launch(CommentActivity.class, intent);
		((EditText) c.findViewById(R.id.comment_content_et)).setText("   ");
		c.findViewById(R.id.comment_send_tv).performClick();
		idle(500);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!c.isFinishing());
		assertEquals("0", call("/api/app/comment", "id=109").getString("commentPeopleNum"));
	}

	@Test
	public void recommendTabListsRelatedApps() {
		View root = root(openApp("103"));
		// 108 shares 103's category
		assertTrue(waitFor(() -> findText(root, "足球经理") != null));
	}

	@Test
	public void giftTabListsTheGiftsAndOpensOne() {
		AppContentPagerActivity a = openApp("102");
		ViewPager pager = a.findViewById(R.id.id_stickynavlayout_viewpager);
		assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
		pager.setCurrentItem(3);
		View giftTab = fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContentGifFragment.class);
		assertTrue(waitFor(() -> findText(giftTab, "仙剑豪华礼包") != null));
		((ViewGroup) giftTab.findViewById(R.id.content_gifts_layout)).getChildAt(1).performClick();
		Intent next = nextStarted();
		assertEquals(GameGiftDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("gifId"));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		String uid = login("detail-collect-device");
		AppContentPagerActivity a = openApp("104");
		View root = root(a);
		assertTrue(waitFor(() -> findText(root, "版本号: ") != null));
		a.findViewById(R.id.content_layout_top_collection_icon_iv).performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(call("/api/app/collected", "userid=" + uid).toJSONString().contains("宝石消除"));
		a.findViewById(R.id.content_layout_top_collection_icon_iv).performClick();
		assertTrue(waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!call("/api/app/collected", "userid=" + uid).toJSONString().contains("宝石消除"));
	}

	@Test
	public void reportIsStored() throws Exception {
		String uid = login("detail-report-device");
		AppContentPagerActivity a = openApp("105");
		View root = root(a);
		assertTrue(waitFor(() -> findText(root, "版本号: ") != null));
		a.findViewById(R.id.content_detail_report_tv).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((android.widget.RadioButton) dialog.findViewById(R.id.radio_button3)).setChecked(true);
		((EditText) dialog.findViewById(R.id.report_dialog_et)).setText("12345");
		dialog.findViewById(R.id.tv_send_report).performClick();
		assertTrue(waitFor(() -> reports().contains("\"gameid\":\"105\",\"userid\":\"" + uid + "\",\"issue\":\"3\",\"qq\":\"12345\"")));
	}

	@Test
	public void shareIsReported() throws Exception {
		login("detail-share-device");
		AppContentPagerActivity a = openApp("106");
		View root = root(a);
		assertTrue(waitFor(() -> findText(root, "版本号: ") != null));
		a.findViewById(R.id.content_pager_share_layou).performClick();
		idle(200);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.share_to_qq).performClick();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享获得+")));
	}

	@Test
	public void articleListAndOneArticleOpen() {
		AppContentPagerActivity a = openApp("102");
		assertTrue(waitFor(() -> fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class) != null));
		View details = fragmentView(a, com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment.class);
		assertTrue(waitFor(() -> findText(details, "仙剑奇缘新手攻略") != null));
		// "更多" in the details tab's articles
		details.findViewById(R.id.content_msg_tv).performClick();
		Intent intent = nextStarted();
		assertEquals(InformationAllActivity.class.getName(), intent.getComponent().getClassName());
		InformationAllActivity all = launch(InformationAllActivity.class, intent);
		assertTrue(waitFor(() -> findText(root(all), "仙剑奇缘评测") != null));
		ListView list = all.findViewById(R.id.pull_refresh_list_selet);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = nextStarted();
		assertEquals(InformationAvticity.class.getName(), next.getComponent().getClassName());
		InformationAvticity one = launch(InformationAvticity.class, next);
		assertTrue(waitFor(() -> findText(root(one), "仙剑奇缘") != null));
		WebView web = one.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/article/1"));
	}

	@Test
	public void h5AndOtherStoreVariantsOpen() throws Exception {
		String uid = login("detail-h5-report-device");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityH5.class);
		intent.putExtra("appId", "110");
		intent.putExtra("other", "3");
		AppContentPagerActivityH5 h5 = launch(AppContentPagerActivityH5.class, intent);
		assertTrue(waitFor(() -> findText(root(h5), "点开就玩的网页跑酷") != null));
		assertTrue(waitFor(() -> findText(root(h5), "不用下载，打开即可畅玩") != null));
		// 举报 -> 提交 reports the H5 game
		h5.findViewById(R.id.content_detail_report_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_report).performClick();
		assertTrue(waitFor(() -> reports().contains("\"gameid\":\"110\",\"userid\":\"" + uid + "\"")));
		assertTrue(waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast())));

		VqsAppInfo app = new VqsAppInfo();
		app.setAppID("101");
		app.setTitle("星际征途");
		app.setApkid("com.demo.xingji");
		app.setPackName("com.demo.xingji");
		app.setDownSize("52340");
		intent = new Intent(RuntimeEnvironment.getApplication(), AppContentPagerActivityorWandou.class);
		intent.putExtra("other", "4");
		intent.putExtra("app", app);
		AppContentPagerActivityorWandou other = launch(AppContentPagerActivityorWandou.class, intent);
		// the details come from the other store's feed (CONTENT_360, by package)
		assertTrue(waitFor(() -> findText(root(other), "组建舰队、开拓殖民地") != null));
		assertNotNull(findText(root(other), "版本号: 1.2.0"));
	}
}
