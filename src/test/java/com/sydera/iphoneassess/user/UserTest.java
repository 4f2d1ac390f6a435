/*
 * Robolectric tests of the personal page, profile editing, following and messages, run against the
 * same server as PostsTest. login and follow are shared with PostsTest: login sets the device id,
 * clears the stored uid and runs LoginUtils.Login, so the same device string returns the same user
 * and a fresh string a new one; follow checks where an intent points before launching it. Results
 * between activities are handed over by hand with receiveResult, because activities here are
 * launched separately.
 */
package com.sydera.iphoneassess.user;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.AppTestBase;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.GuanzhuActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.MessageforMeActivity;
import com.sydera.iphoneassess.activity.OtherPersonalTrendsActivity;
import com.sydera.iphoneassess.activity.UpdateUserfoActivity;
import com.sydera.iphoneassess.activity.UserSettingActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.LoginUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.UploadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page, editing the profile, following, and my messages. */
public class UserTest extends AppTestBase {

	/** The device login (LoginUtils) of the given device; true once the user id is stored. */
	static boolean login(String device) {
		// The login is keyed on the Android device id, so each test's device string picks its
		// user.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, device);
		// Clearing the stored uid first means the wait below only passes on a new login, not on a
		// uid left by a previous test.
		SharedPreferencesUtils.setStringDate("uid", "");
		// A bare Activity is built and set up only to give LoginUtils.Login an activity to run
		// with.
		LoginUtils.Login(Robolectric.buildActivity(Activity.class).setup().get());
		return waitFor(() -> !SharedPreferencesUtils.getStringDate("uid").isEmpty());
	}

	static <T extends Activity> T follow(Intent next, Class<T> cls) {
		// Fails the test if the intent starts any other class; an intent with no component throws
		// instead.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	@Test
	public void mainLogsTheDeviceInAndMyPageShowsAndEditsTheProfile() {
		// The time is added to the device id so every run makes a new user with the default
		// profile.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "user-me" + System.nanoTime());
		// The broadcast is sticky, so a receiver registered later on still gets the connectivity
		// change.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		MainActivity main = launch(MainActivity.class, null);
		// Here MainActivity logs the device in by itself, without login.
		assertTrue(waitFor(() -> !SharedPreferencesUtils.getStringDate("uid").isEmpty()));
		final String uid = SharedPreferencesUtils.getStringDate("uid");
		main.findViewById(R.id.home_head_layout_user_iv).performClick();
		final ActivityPersonal me = follow(nextStarted(), ActivityPersonal.class);
		final TextView nick = me.findViewById(R.id.nick_name);
		// A new user's nickname is the fixed prefix followed by their uid, and the signature shows
		// the default text.
		assertTrue(waitFor(() -> nick.getText().toString().equals("玩家" + uid)));
		assertEquals("没有个性签名你能忍?", ((TextView) me.findViewById(R.id.sign)).getText().toString());

		me.findViewById(R.id.sign).performClick();
		UserSettingActivity setting = follow(nextStarted(), UserSettingActivity.class);
		setting.findViewById(R.id.user_setting_nickname_layout).performClick();
		Intent toEdit = nextStarted();
		final UpdateUserfoActivity edit = follow(toEdit, UpdateUserfoActivity.class);
		((EditText) edit.findViewById(R.id.et_set_name)).setText("新昵称");
		edit.findViewById(R.id.title_layout_send_iv).performClick();
		assertTrue(waitFor(edit::isFinishing));
		// The edit screen's own result intent is handed to the settings screen, which then shows
		// the new nickname.
		shadowOf(setting).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("新昵称", ((TextView) setting.findViewById(R.id.user_setting_nickname_tv)).getText().toString());

		final ActivityPersonal again = launch(ActivityPersonal.class, null);
		assertTrue(waitFor(() -> ((TextView) again.findViewById(R.id.nick_name)).getText().toString().equals("新昵称")));

		// 男 saved shows as 男 on my page and in the settings opened from it
		again.findViewById(R.id.sign).performClick();
		setting = follow(nextStarted(), UserSettingActivity.class);
		// A new user's gender reads 女 before it is changed.
		assertEquals("女", ((TextView) setting.findViewById(R.id.user_setting_gender_tv)).getText().toString());
		setting.findViewById(R.id.user_setting_gender_layout).performClick();
		final UpdateUserfoActivity gender = follow(nextStarted(), UpdateUserfoActivity.class);
		gender.findViewById(R.id.user_sex_male_layout).performClick();
		gender.findViewById(R.id.title_layout_send_iv).performClick();
		assertTrue(waitFor(gender::isFinishing));
		final ActivityPersonal third = launch(ActivityPersonal.class, null);
		// The personal page shows the gender as a background drawable, checked here by the
		// resource it was made from.
		assertTrue(waitFor(() -> shadowOf(third.findViewById(R.id.gender).getBackground()).getCreatedFromResId() == R.drawable.mine_male));
		third.findViewById(R.id.sign).performClick();
		setting = follow(nextStarted(), UserSettingActivity.class);
		assertEquals("男", ((TextView) setting.findViewById(R.id.user_setting_gender_tv)).getText().toString());
	}

	@Test
	public void followAnotherUserShowsInBothListsAndUnfollows() {
		assertTrue(login("user-follow"));
		final String uid = SharedPreferencesUtils.getStringDate("uid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalTrendsActivity.class);
		intent.putExtra("userid", "3");
		final OtherPersonalTrendsActivity other = launch(OtherPersonalTrendsActivity.class, intent);
		assertTrue(waitFor(() -> ((TextView) other.findViewById(R.id.tv_fans)).getText().toString().matches("粉丝\\d+")));
		final TextView fans = other.findViewById(R.id.tv_fans);
		// Cuts the two-character label off the fan count text, e.g. 粉丝7 gives 7.
		int n = Integer.parseInt(fans.getText().toString().substring(2));
		ImageView icon = other.findViewById(R.id.iv_head_attention);
		icon.performClick();
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("粉丝" + (n + 1), fans.getText().toString());
		// Following raises the fan count by one and swaps the icon to app_attention1.
		assertEquals(R.drawable.app_attention1, shadowOf(icon.getDrawable()).getCreatedFromResId());

		Intent mine = new Intent(RuntimeEnvironment.getApplication(), GuanzhuActivity.class);
		// The extra 1 with the user's id lists the people that user follows.
		mine.putExtra("extra", "1");
		mine.putExtra("id", uid);
		final GuanzhuActivity follows = launch(GuanzhuActivity.class, mine);
		assertTrue(waitFor(() -> findText(follows.findViewById(R.id.pull_refresh_list1), "老猎人") != null));
		assertEquals("关注的人:1", ((TextView) follows.findViewById(R.id.tv1)).getText().toString());

		other.findViewById(R.id.tv_fans).performClick();
		final GuanzhuActivity hisFans = follow(nextStarted(), GuanzhuActivity.class);
		// The other user's fan list, opened from their fan count, shows this user by the default
		// nickname.
		assertTrue(waitFor(() -> findText(hisFans.findViewById(R.id.pull_refresh_list1), "玩家" + uid) != null));

		// A second click unfollows: the icon goes back to app_attention2 and the follow list drops
		// to zero.
		icon.performClick();
		assertTrue(waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.app_attention2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		final GuanzhuActivity none = launch(GuanzhuActivity.class, mine);
		assertTrue(waitFor(() -> "关注的人:0".equals(((TextView) none.findViewById(R.id.tv1)).getText().toString())));
		assertNull(findText(none.findViewById(R.id.pull_refresh_list1), "老猎人"));
	}

	@Test
	public void myMessagesListWhatTheServerHoldsForMeAndClearTheUnreadCount() throws Exception {
		assertTrue(login("user-msg-a"));
		String a = SharedPreferencesUtils.getStringDate("uid");
		String post = PostsTest.myPost("求组队");
		assertTrue(login("user-msg-b"));
		Map<String, String> p = new HashMap<>();
		p.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		p.put("commentid", post);
		p.put("content", "来了");
		// The second user replies to the first user's post through the same form as
		// PostsTest.reply, but with their own uid.
		UploadUtil.post(Constant.BASE_URL1 + Constant.COMMENT_DATA_URL, p, new HashMap<String, File>());
		assertTrue(login("user-msg-a"));
		// Logging back in with the first device gives back the first user's id.
		assertEquals(a, SharedPreferencesUtils.getStringDate("uid"));
		String unread = Constant.BASE_URL1 + Constant.GET_UNREAD_MSG + "?userid=" + a;
		// More than one unread message is expected: the reply plus the welcome message listed
		// below.
		assertTrue(JSON.parseObject(PostsTest.get(unread)).getIntValue("messageCount") > 1);

		ActivityPersonal me = launch(ActivityPersonal.class, null);
		me.findViewById(R.id.rl_message).performClick();
		final MessageforMeActivity msgs = follow(nextStarted(), MessageforMeActivity.class);
		final ListView lv = msgs.findViewById(R.id.app_list_listview);
		assertTrue(waitFor(() -> findText(lv, "评论了你：来了") != null));
		assertNotNull(findText(lv, "欢迎来到游戏盒子"));
		// Opening the messages list clears the unread count both on the server and in the stored
		// count.
		assertEquals(0, JSON.parseObject(PostsTest.get(unread)).getIntValue("messageCount"));
		assertEquals(0, SharedPreferencesUtils.getIntDate("count"));
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		// The first message, under the headers, opens the post it belongs to.
		assertEquals(post, nextStarted().getStringExtra("postid"));
	}

	@Test
	public void savingAnUnchangedGenderChangesNothingAndAWrongPhoneIsRefused() {
		assertTrue(login("user-edit"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserfoActivity.class);
		intent.putExtra("sex", "girl");
		final UpdateUserfoActivity gender = launch(UpdateUserfoActivity.class, intent);
		gender.findViewById(R.id.title_layout_send_iv).performClick();
		assertTrue(waitFor(gender::isFinishing));
		// Saving the gender unchanged closes the screen without setting a result.
		assertNull(shadowOf(gender).getResultIntent());

		intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserfoActivity.class);
		intent.putExtra("phonenum", "未绑定手机号码");
		UpdateUserfoActivity phone = launch(UpdateUserfoActivity.class, intent);
		((EditText) phone.findViewById(R.id.user_set_mobileEt)).setText("12345");
		phone.findViewById(R.id.title_layout_send_iv).performClick();
		// A five-digit number is refused with a toast, and after the pause the screen is still
		// open.
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertFalse(phone.isFinishing());
	}

	@Test
	public void anotherUsersPageShowsALoadFailureAndReloads() throws Exception {
		assertTrue(login("user-other-offline"));
		// The server is down before the page starts, so the page's first load fails and shows the
		// error layout; the nickname appears only after the reload.
		serverDown();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalTrendsActivity.class);
		intent.putExtra("userid", "3");
		final OtherPersonalTrendsActivity other = launch(OtherPersonalTrendsActivity.class, intent);
		reloadWhenServerIsUp(other.findViewById(R.id.load_data_error_layout_reload_btn));
		assertTrue(waitFor(() -> "老猎人".equals(((TextView) other.findViewById(R.id.nick_name)).getText().toString())));
	}
}
