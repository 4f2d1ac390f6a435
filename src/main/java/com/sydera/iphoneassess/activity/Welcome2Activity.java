/*
 * Runs the launch screen and decides when to move on to MainActivity. On the first launch it sets
 * the isWelcomeShow flag and goes straight on. On later launches it picks a random ad from the
 * JSON cached under openad, shows its thumbnail and counts down. The skip label and logo jump
 * ahead, and the ad image opens the ad's detail page, its web page or its download. Every launch
 * also fetches the ad list again and caches it for the next launch. The countdown, clicks and
 * onActivityResult all end in gotoMainActivity, and istomain keeps the countdown from navigating
 * once the user has acted.
 */
package com.sydera.iphoneassess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * @Description:欢迎页面
 */
public class Welcome2Activity extends FragmentActivity implements View.OnClickListener {

	private TextView open_ad_canel;
	private VqsAppInfo openAdInfo = null;
	/**
	 * Set to true by any click or activity result, so a countdown that reaches zero later does not
	 * start MainActivity a second time.
	 */
	private Boolean istomain = false;
	/**
	 * Seconds shown on the skip label. Starting from 3, the label reads 3, 2, 1, 0 at one-second
	 * steps, so MainActivity opens about three seconds after launch.
	 */
	private int toMainTime = 3;

	/**
	 * 入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			setContentView(R.layout.welcome_activity);
		} catch (Throwable e1) {
			e1.printStackTrace();
			finish();
		}
		if (SharedPreferencesUtils.getBooleanDate("isWelcomeShow")) {
			// Only queues the first tick, which runs after onCreate returns. By then
			// open_ad_canel, found a few lines below, is assigned, so the handler can set its
			// text.
			handler.sendEmptyMessage(0);
			try {
				String openad = SharedPreferencesUtils.getStringDate("openad");
				JSONObject object = JSONObject.parseObject(openad);
				List<VqsAppInfo> openAdApps = JSONArray.parseArray(object.getString("data"), VqsAppInfo.class);
				// Math.random() is below 1, so the cast gives an index from 0 to size-1; for
				// example, 4 ads and 0.9 give 3. An empty or missing cache throws here or earlier,
				// is caught, and leaves openAdInfo null, so no thumbnail is loaded.
				int i = (int) (Math.random() * openAdApps.size());
				openAdInfo = openAdApps.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

			RelativeLayout open_ad_rl = ViewUtils.find(Welcome2Activity.this, R.id.open_ad_rl);
			ImageView open_ad_logo = ViewUtils.find(Welcome2Activity.this, R.id.open_ad_logo);
			ImageView adIv = ViewUtils.find(Welcome2Activity.this, R.id.welcome_backgroup_iv);
			open_ad_canel = ViewUtils.find(Welcome2Activity.this, R.id.open_ad_canel);

			open_ad_rl.setVisibility(View.VISIBLE);
			open_ad_canel.setOnClickListener(this);
			open_ad_logo.setOnClickListener(this);
			adIv.setOnClickListener(this);

			if (!OtherUtils.isEmpty(openAdInfo)) {
				String thumbUrl = openAdInfo.getThumb();
				Glide.with(x.app()).load(thumbUrl).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg)
						.into(adIv);
			}
		} else {
			// First launch: no open ad yet; later launches show it with the countdown.
			SharedPreferencesUtils.setBooleanDate("isWelcomeShow", true);
			handler.sendEmptyMessage(1);
		}
		getOpenAD();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the remaining seconds. It then either decrements and reposts itself
			// one second later or, at zero, posts the message that leaves for MainActivity.
			if (msg.what == 0) {
				open_ad_canel.setText(toMainTime + "s 跳过");
				if (toMainTime == 0) {
					handler.sendEmptyMessage(1);
				} else {
					toMainTime--;
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				if (!istomain) {
					gotoMainActivity();
				}
			}
		}
	};

	private void gotoMainActivity() {
		Bundle b = getIntent().getExtras();
		Intent intent = new Intent();
		// The intent is started from the base context rather than from the activity itself, and
		// starting an activity that way needs the new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundel = new Bundle();
		if (b != null) {
			String position = b.getString("position");
			if (position != null) {
				// A position extra of "e" maps to type 1 and any other value to type 2; without
				// the extra, no type is passed.
				if ("e".equals(position)) {
					bundel.putInt("type", 1);
				} else {
					bundel.putInt("type", 2);
				}
			}
		}
		goTo(getBaseContext(), intent, MainActivity.class, bundel);
		finish();
	}

	public static void goTo(Context context, Intent intent, Class<?> mClass, Bundle extras) {
		intent.setClass(context, mClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public void getOpenAD() {
		Map<String, Object> map = new HashMap<>();
		map.put("version", Constant.VERSION_CODE);
		// Only onSuccess acts, by overwriting the cache that onCreate reads. A failed or cancelled
		// request leaves the previous launch's ad list in place.
		HttpUtil.Get(Constant.OPEN_AD, map, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					SharedPreferencesUtils.setStringDate("openad", result);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		istomain = true;
		switch (v.getId()) {
		case R.id.open_ad_canel:
			gotoMainActivity();
			break;
		case R.id.open_ad_logo:
			gotoMainActivity();
			break;
		case R.id.welcome_backgroup_iv:
			goToAppContentPagerOrWeb(openAdInfo, Welcome2Activity.this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the detail or web page started with request code 1 continues to
		// MainActivity.
		istomain = true;
		gotoMainActivity();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pager adapter that returns fragments from the given list by position and uses the list size
	 * as the page count.
	 */
	class WelcomeAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> welcomeList;

		public WelcomeAdapter(FragmentManager fm, ArrayList<Fragment> welcomeList) {
			super(fm);
			this.welcomeList = welcomeList;
		}

		@Override
		public Fragment getItem(int position) {
			return welcomeList.get(position);
		}

		@Override
		public int getCount() {
			return welcomeList.size();
		}

	}

	/**
	 * 公共跳转
	 */
	public void goToAppContentPagerOrWeb(VqsAppInfo app, Context context) {
		// If is_down is empty or "0", the detail page opens when islink is empty or "0", and
		// otherwise the ad's url opens in WebViewActivity3. Any other is_down value shows a toast,
		// starts a download and goes on to MainActivity. A null app does nothing.
		if (app != null) {
			if (OtherUtils.isEmpty(app.getIs_down())) {
				if (OtherUtils.isEmpty(app.getIslink())) {
					intentSgo(app, context);
				} else {
					if ("0".equals(app.getIslink())) {
						intentSgo(app, context);
					} else {
						Intent intent = new Intent(context, WebViewActivity3.class);
						Bundle b = new Bundle();
						b.putString("url", app.getUrl());
						intent.putExtras(b);
						startActivityForResult(intent, 1);
					}
				}
			} else {
				if ("0".equals(app.getIs_down())) {
					if (OtherUtils.isEmpty(app.getIslink())) {
						intentSgo(app, context);
					} else {
						if ("0".equals(app.getIslink())) {
							intentSgo(app, context);
						} else {
							Intent intent = new Intent(context, WebViewActivity3.class);
							Bundle b = new Bundle();
							b.putString("url", app.getUrl());
							intent.putExtras(b);
							startActivityForResult(intent, 1);
						}
					}
				} else {
					ToastUtil.showToast(context, app.getTitle() + "正在下载");
					DownloadManager.getInstance().DownloadVqsInfo(app, null);
					gotoMainActivity();
				}
			}
		}
	}

	/**
	 * 跳转详情
	 */
	public void intentSgo(VqsAppInfo app, Context context) {
		// Opens the detail page for a result, passing the app id, the package name and an "other"
		// extra of "4".
		Intent intent = new Intent(context, AppContentPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("appId", app.getAppID());
		bundle.putString("packageName", app.getPackName());
		bundle.putString("other", "4");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

}
