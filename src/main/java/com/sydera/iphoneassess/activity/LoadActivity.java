/*
 * Opens a game inside the virtual app environment provided by VertualUtils, downloading it first
 * when needed. onCreate takes the package, app id and picture URLs from the intent and prefers the
 * VqsAppInfo extra over the DownloadInfo extra. If the app is already installed virtually or its
 * APK is under the save path, it calls Startapp; otherwise it shows a landscape download screen
 * driven by LoadHolder. Startapp shows either a countdown gate or a splash ad, and both end by
 * messaging handler, which launches the package only once thanks to isStart. onResume closes the
 * screen whenever it comes back to the foreground a second time.
 */
package com.sydera.iphoneassess.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.virtual.AppModel;
import com.virtual.VertualUtils;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.contentProgres.LoadHolder;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.ImageUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.io.File;

public class LoadActivity extends Activity {

	private String path = Constant.FILE_SAVE_PATH;
	private VqsAppInfo appInfo;
	private String packagename, pic_open, pic_run, pic_bag, appid;
	private ImageView load_game_small_iv, bgIv, progressIv;
	private TextView degreeTv;
	private LoadHolder holder;
	private int resumeCount = 0; // 应用进入前台的次数，只有进入前台此值=1
	private DownloadInfo downInfo;
	private TextView open_ad_canel;

	@Override
	protected void onResume() {
		if (resumeCount > 0) { // 如果不是进入前台的初次调用，即程序是从后台回到前台，关闭开屏界面
			finish(); // 相当于按Back键
		}
		resumeCount++; // 统计进入前台的次数，初次进入前台为1，从后台回到前台为2，3，4...
		try {
			// Analytics errors are swallowed, so a failing agent cannot stop the lifecycle call.
			MobclickAgent.onResume(this);
		} catch (Throwable e) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			MobclickAgent.onPause(this);
		} catch (Throwable e) {
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The loading animation is created only on the download path, so it is null-checked before
		// being stopped.
		if (!OtherUtils.isEmpty(animationDrawable)) {
			animationDrawable.stop();
		}
		super.onDestroy();
	}

	private AnimationDrawable animationDrawable;
	/**
	 * Set once the launch has been requested. The countdown, the skip button and an ad click all
	 * reach handler, and this flag keeps the app from being launched more than once.
	 */
	private boolean isStart = false;
	private void showDialog_withoutinstall() {
		View view = View.inflate(this, R.layout.without_install_notice_dialog, null);
		RelativeLayout without_install_rl = ViewUtils.find(view, R.id.without_install_rl);
		// The notice is shown over the download screen, and tapping its notice area cancels it.
		final Dialog dialog = DialogUtils.show(this, view, false);
		without_install_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Counts down once per second. Each message shows the remaining seconds, then either re-posts
	 * itself after 1000 ms or, at zero, triggers the launch. Starting from 5 it shows 5s, 4s, 3s,
	 * 2s, 1s and 0s, so the launch fires about five seconds after the first tick. It keeps running
	 * after a skip click, and handler ignores the second launch request through isStart.
	 */
	Handler Timehandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				open_ad_canel.setText(toMainTime + "s 跳过");
				if (toMainTime == 0) {
					handler.sendEmptyMessage(0);
				} else {
					toMainTime--;
					Timehandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	private String app_id = "YOUR_BAIDU_APP_SID";
	private String ad_id = "YOUR_SPLASH_AD_PLACE_ID";
	private int toMainTime = 5;

	/*
	 * 启动
	 */
	public void Startapp(boolean isInstall, File file) {
		// The first tick is queued rather than handled now, so it runs only after this method has
		// assigned open_ad_canel below.
		Timehandler.sendEmptyMessage(0);
		if (!isInstall) {
			try {
				// An APK that is on disk but not yet installed is installed into the virtual
				// environment before the countdown ends.
				VertualUtils.installapp(file.getPath(), 8);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The open picture, when given, becomes the background that onCreate later loads into
		// bgIv.
		if (!OtherUtils.isEmpty(pic_open)) {
			pic_bag = pic_open;
		}
		// With the adopen preference off, a gate page with a skip button is shown. With it on, a
		// splash ad is shown instead and bgIv stays unset, so onCreate loads no background.
		if (!SharedPreferencesUtils.getBooleanDate("adopen")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_game_gate);
			open_ad_canel = findViewById(R.id.open_ad_canel);
			open_ad_canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skipping sends the launch message at once instead of waiting for the
					// countdown.
					handler.sendEmptyMessageDelayed(0, 0);
				}
			});
			bgIv = findViewById(R.id.bag_iv);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_welcome_vertual);
			open_ad_canel = findViewById(R.id.open_ad_canel);
			add_shortcut = findViewById(R.id.add_shortcut);
			if (!OtherUtils.isEmpty(add_shortcut)) {
				add_shortcut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The shortcut is created only when the virtual environment knows the
						// package. The listener is then removed, so a second tap adds no
						// duplicate.
						AppModel appmodel = VertualUtils.findApp(LoadActivity.this, packagename);
						if (!OtherUtils.isEmpty(appmodel)) {
							add_shortcut.setOnClickListener(null);
							ImageUtil.createShortCut(LoadActivity.this, ImageUtil.getRoundedCornerBitmap(appmodel.icon, 10.0f), "99999", null, appmodel.name, appmodel.packageName, false);
							Toast.makeText(LoadActivity.this, "创建快捷图标成功", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			open_ad_canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessageDelayed(0, 0);
				}
			});
			RelativeLayout adsParent = this.findViewById(R.id.adsRl);

			SplashAdListener listener = new SplashAdListener() {
				@Override
				public void onAdDismissed() {
				}

				@Override
				public void onAdPresent() {
				}

				@Override
				public void onAdClick() {
					// Tapping the ad also launches the game, while dismiss, present and failure
					// leave the launch to the countdown.
					handler.sendEmptyMessageDelayed(0, 0);
				}

				@Override
				public void onAdFailed(String arg0) {
				}
			};
			SplashAd.setAppSid(this, app_id);
			// The ad renders itself into adsParent, and the instance is not kept.
			new SplashAd(this, adsParent, listener, ad_id, true, SplashAd.SplashType.REAL_TIME);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packagename = getIntent().getStringExtra("pkg");
		pic_open = getIntent().getStringExtra("pic_open");
		appid = getIntent().getStringExtra("appid");
		appInfo = (VqsAppInfo) getIntent().getSerializableExtra("app");
		downInfo = (DownloadInfo) getIntent().getSerializableExtra("downapp");
		// Values from the app or downapp extras replace the plain pkg, pic_open and appid extras,
		// and appInfo wins when both are present.
		if (OtherUtils.isNotEmpty(appInfo)) {
			appid = appInfo.getAppID();
			packagename = appInfo.getPackName();
			pic_run = appInfo.getPic_run();
			pic_open = appInfo.getPic_open();
		} else if (OtherUtils.isNotEmpty(downInfo)) {
			// For a download record the label serves as the app id, which names the APK file.
			appid = downInfo.getLabel();
			packagename = downInfo.getPackagename();
			pic_run = downInfo.getPic_run();
			pic_open = downInfo.getPic_open();
		}
		// The APK path is the save directory plus the app id; for example, appid 123 gives path +
		// "123.apk".
		File file = new File(path + appid + ".apk");
		boolean isInstall = VertualUtils.isAppInstalled(packagename);
		if (isInstall) {
			Startapp(isInstall, file);
		} else if (file.exists()) {
			Startapp(isInstall, file);
		} else {
			// Neither installed nor downloaded: the download screen is shown, and LoadHolder
			// updates progressIv and degreeTv while DownloadManager fetches appInfo.
			showDialog_withoutinstall();
			pic_bag = pic_run;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制横屏
			setContentView(R.layout.activity_load_layout);
			progressIv = findViewById(R.id.load_game_progress_iv);
			bgIv = findViewById(R.id.load_game_bg_iv);
			degreeTv = findViewById(R.id.load_game_degree_tv);
			load_game_small_iv = findViewById(R.id.load_game_small_iv);
			load_game_small_iv.setImageResource(R.drawable.app_loading);
			animationDrawable = (AnimationDrawable) load_game_small_iv.getDrawable();
			animationDrawable.start();
			holder = new LoadHolder();

			if (OtherUtils.isNotEmpty(appInfo)) {
				holder.initBaseHolder(this, appInfo, progressIv, degreeTv);
				holder.initData();
				DownloadManager.getInstance().DownloadVqsInfo(appInfo, holder);
			} else {
				// Without a VqsAppInfo there is nothing to download, so the screen closes even
				// when a DownloadInfo was passed.
				Toast.makeText(this, "应用未安装", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		// bgIv is set only by the gate and download layouts. An empty pic_bag falls back to the
		// bundled start background.
		if (!OtherUtils.isEmpty(bgIv)) {
			if (OtherUtils.isEmpty(pic_bag)) {
				Glide.with(this).load(R.drawable.vertual_startbgd).asBitmap().placeholder(R.drawable.gray_bg_long).error(R.drawable.gray_bg_long).into(bgIv);
			} else {
				Glide.with(this).load(pic_bag).asBitmap().placeholder(R.drawable.gray_bg_long).error(R.drawable.gray_bg_long).into(bgIv);
			}
		}
	}

	private ImageView add_shortcut;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user cannot leave while the launch is pending.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles message 0 from the countdown, the skip button and an ad click. It launches the
	 * package through VertualUtils and logs a safe_start analytics event, and launch errors are
	 * only printed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					if (!isStart) {
						isStart = true;
						VertualUtils.launchApp(packagename, 0);
						MobclickAgent.onEvent(LoadActivity.this, "safe_start");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
