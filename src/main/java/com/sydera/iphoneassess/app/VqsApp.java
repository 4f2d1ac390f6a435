/*
 * Sets up process-wide services when the app process starts and keeps shared static state that
 * other classes read through static getters. attachBaseContext runs before onCreate: it sets the
 * two virtual-environment provider authorities, attaches the base context, then starts the virtual
 * core. onCreate then registers the crash handler, the share and analytics settings, preferences,
 * the HTTP library, first-run defaults, screen size and push, in that order. A cached remote
 * request fills the search blacklist and stores the ad and yule preferences.
 */
package com.sydera.iphoneassess.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.ServiceManagerNative;
import com.lody.virtual.client.stub.StubManifest;
import com.tencent.assistant.supersdk.APIInitCallback;
import com.tencent.assistant.supersdk.APISDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.updataandcrackutil.AppUpdataAndCrackUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ShellCmdUtils;
import com.wdj.ad.WDJmanager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VqsApp extends Application {
	/**
	 * Set by the constructor, so it normally holds the instance the system created; getInstance
	 * constructs a new one only when none has been assigned yet.
	 */
	private static VqsApp app;
	public static Context mContext;
	public static int mWidth;// 屏幕宽度
	public static int mHeight;// 屏幕高度
	public static UserInfo userInfo;

	private static ExecutorService loadThreadPool;

	public static boolean isShowOnKeyUpdate = false; // 是否显示一键更新
	public static boolean isFirstStart = true;// 判断程序是否第一次启动

	// 以下是小米推送平台的appid和appkey
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	public static boolean isFirstDown = false;
	/**
	 * Replaced as a whole by getKit's cache or network callback, and stays empty until one of them
	 * parses a response.
	 */
	public static List<String> blackls = new ArrayList<>();

	/**
	 * 构造函数
	 */
	public VqsApp() {
		app = this;
	}

	public static synchronized VqsApp getInstance() {
		if (app == null) {
			app = new VqsApp();
		}
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered first, so it is in place before the rest of the initialisation runs.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// Exceptions from the share-platform configuration are swallowed, so they cannot stop the
		// startup steps that follow.
		try {
			Config.dialogSwitch = true;
			Config.IsToastTip = true;
			PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
					"YOUR_WEIXIN_APP_SECRET");
			PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		} catch (Exception e1) {
		}
		MobclickAgent.openActivityDurationTrack(true);

		// Must come before initShared, getKit and the push check, which all read or write through
		// SharedPreferencesUtils.
		SharedPreferencesUtils.initSharedPreferences(VqsApp.this
				.getBaseContext());

		// getKit, called later in this method, sends its request through x.http(), so the library
		// is set up here first.
		x.Ext.init(this);

		MobclickAgent.openActivityDurationTrack(true);

		// Runs before the push check, so on first launch the multi-message flag it writes as true
		// is already in place when that flag is read below.
		initShared();
		initWidthAndHeight(this);
		initUpdataAndCrack();
		// Until this assignment getContext() returns null, so steps earlier in onCreate cannot use
		// it.
		mContext = getApplicationContext();
		WDJmanager.getInstance().init(mContext);

		// Push is registered and resumed only while the multi-message setting is on; the
		// main-process check leads to the same two calls either way.
		if (SharedPreferencesUtils
				.getBooleanDate("system_set_item_multi_message_type")) {
			if (shouldInit()) {
				MiPushClient.registerPush(this, APP_ID, APP_KEY);
				MiPushClient.resumePush(mContext, null);
			} else {
				MiPushClient.registerPush(this, APP_ID, APP_KEY);
				MiPushClient.resumePush(mContext, null);
			}
		}
		getKit();

		APISDK.getInstance().initSDK(this, "YOUR_SUPERSDK_APP_ID", "YOUR_SUPERSDK_APP_KEY", new APIInitCallback() {
			@Override
			public void onInitFinished(int i) {

			}
		});
	}

	/**
	 * Fetches remote settings. onCache and onSuccess both replace blackls from the
	 * search_blacklist JSON string; only onSuccess also saves yule_url and the adopen flag.
	 */
	private void getKit() {
		RequestParams params = new RequestParams(Constant.BASE_URL1
				+ Constant.INTERACTIVE_KIT);
		// The cache lifetime is in milliseconds: 43200000 ms is 12 hours.
		params.setCacheMaxAge(43200000);
		x.http().get(params, new Callback.CacheCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String game_open_run_ads = jsonObject.getString("game_open_run_ads");
					String yule_url = jsonObject.getString("yule_url");
					String blacklistJson = jsonObject.getString("search_blacklist");
					blackls = JSON.parseArray(blacklistJson,String.class);
					SharedPreferencesUtils.setStringDate("yule_url", yule_url);

					// Only the exact string "1" turns ads on; any other value stores false.
					if (game_open_run_ads.equals("1")) {
						SharedPreferencesUtils.setBooleanDate("adopen", true);
					} else {
						SharedPreferencesUtils.setBooleanDate("adopen", false);
					}
				} catch (Exception e) {
					// getString throws on a missing key, and all three keys are read before
					// anything is stored, so if one is absent neither blackls nor the preferences
					// change.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String result) {
				// 有缓存就先加载缓存
				try {
					// Because this returns true, the library uses the cached copy and skips the
					// network, so the ad and yule preferences are updated only when no cache is
					// used.
					JSONObject jsonObject = new JSONObject(result);
					String blacklistJson = jsonObject.getString("search_blacklist");
					blackls = JSON.parseArray(blacklistJson,String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;// true: 信任缓存数据, 不在发起网络请求; false:不信任缓存数据.
			}
		});
	}

	/**
	 * 初始化应用 升级与破解需要检测
	 */
	private void initUpdataAndCrack() {
		if (OtherUtils.isHlater(12)) {
			AppUpdataAndCrackUtils.saveInfoToShareP(getApplicationContext());
		}
	}

	/**
	 * 获取上下文
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 获取当前屏幕宽度
	 */
	public static int getWindowWidth() {
		return mWidth;
	}

	/**
	 * 获取当前屏幕高度
	 */
	public static int getWindowHeight() {
		return mHeight;
	}

	/**
	 * 初始化当前屏幕高宽
	 */
	private static void initWidthAndHeight(Context context) {
		// Read only once, from onCreate; nothing here updates the values later.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		wManager.getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	/**
	 * 获取线程池
	 */
	public static ExecutorService getLoadThreadPool() {
		// Double-checked lazy creation. The outer check avoids taking the lock once the pool
		// exists, and the inner check stops two threads from both creating one. The pool has five
		// threads per core, so 4 cores give 20 threads.
		if (loadThreadPool == null) {
			synchronized (VqsApp.class) {
				if (loadThreadPool == null) {
					loadThreadPool = Executors.newFixedThreadPool(Runtime
							.getRuntime().availableProcessors() * 5);
				}
			}
		}
		return loadThreadPool;
	}

	/**
	 * True only when the running-process list has an entry with this process's pid whose name
	 * equals the package name, which means this is the main process.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private void initShared() {
		// FirstEntering stays false until the block sets it, so these defaults are written only on
		// the first launch and later user changes are kept. The root-install default records
		// whether the device was rooted at that time.
		boolean enteredBefore = SharedPreferencesUtils.getBooleanDate("FirstEntering");
		if (!enteredBefore) {
			SharedPreferencesUtils.setBooleanDate("system_set_item_show_image_type",true);
			SharedPreferencesUtils.setBooleanDate("system_set_item_zero_flow_upgrade_type",true);
			SharedPreferencesUtils.setBooleanDate("system_set_item_root_user_install_type",ShellCmdUtils.isRoot());
			SharedPreferencesUtils.setBooleanDate("system_set_item_app_upgrade_prompt_type",true);
			SharedPreferencesUtils.setBooleanDates("system_set_item_multi_message_type", true);
			SharedPreferencesUtils.setBooleanDate("FirstEntering", true);
		}
	}

	/**
	 *  VA
	 */
	@Override
	protected void attachBaseContext(Context base) {
		// Both authorities are assigned before the virtual core starts.
		StubManifest.STUB_CP_AUTHORITY = "com.sydera.virtual_stub_";
		ServiceManagerNative.SERVICE_CP_AUTH = "com.sydera.virtual.service.BinderProvider";
		super.attachBaseContext(base);

		try {
			// Any Throwable from startup is printed and ignored, and startup still goes on to
			// onCreate.
			VirtualCore.get().startup(base);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
