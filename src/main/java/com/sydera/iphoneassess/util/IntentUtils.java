/*
 * Turns a tapped item into a screen change. goTo builds and starts the Intent that every other
 * method here ends in. goToAppContentPagerOrCompilationsPager picks a detail screen, or starts a
 * download, from an app's fields. homeJump routes a home position by its relation type and falls
 * back to that app routing, and gameJump routes a game category entry by its sign. The target
 * screens read the Bundle keys put here, such as appId, compilationsID, other and info, so a key
 * renamed on one side must be renamed on the other.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.AppContentPagerActivityorWandou;
import com.sydera.iphoneassess.activity.CompilationsContentActivity;
import com.sydera.iphoneassess.activity.GameTopActivity;
import com.sydera.iphoneassess.activity.GamegiftActivity;
import com.sydera.iphoneassess.activity.H5Activity;
import com.sydera.iphoneassess.activity.HomeHanlderActivity;
import com.sydera.iphoneassess.activity.PojieContentActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.activity.WebViewActivity3;

/**
 * 页面跳转
 */
public class IntentUtils {

	/** 专题(合集)内容的modelid */
	public static final String MODELID_COMPILATION = "2";

	/** 首页位置数据的relation_type: 1 应用, 2 专题, 3 位置下的游戏列表 */
	public static final String RELATION_APP = "1";
	public static final String RELATION_COMPILATION = "2";
	public static final String RELATION_LIST = "3";

	/**
	 * Starts the screen with no extras.
	 */
	public static void goTo(Context context, Class<?> cls) {
		goTo(context, cls, null);
	}

	public static void goTo(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android requires a new task when a screen is started from a context that is not an
		// Activity, such as an application context; without the flag startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 按应用的类型打开详情(同Welcome2Activity.goToAppContentPagerOrWeb):
	 * 直接下载的(is_down非0)开始下载; 外链(islink非0)进网页; 专题进专题页; H5游戏进H5详情;
	 * 第三方来源(apkid非空, 如豌豆荚、360, 或腾讯应用)带着应用进第三方详情;
	 * 其余按appId进本站详情
	 */
	public static void goToAppContentPagerOrCompilationsPager(VqsAppInfo app, Context context) {
		if (app == null || context == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The checks run in order and the first match wins, so an app flagged for direct download
		// is downloaded even if it is also a link or a compilation. A value that is null, blank,
		// "null" or "0" counts as off.
		if (OtherUtils.isNotEmpty(app.getIs_down()) && !"0".equals(app.getIs_down())) {
			ToastUtil.showToast(context, app.getTitle() + "正在下载");
			DownloadManager.getInstance().DownloadVqsInfo(app, null);
		} else if (OtherUtils.isNotEmpty(app.getIslink()) && !"0".equals(app.getIslink())) {
			bundle.putString("url", app.getUrl());
			goTo(context, WebViewActivity3.class, bundle);
		} else if (MODELID_COMPILATION.equals(app.getModelid())) {
			bundle.putString("compilationsID", app.getAppID());
			goTo(context, CompilationsContentActivity.class, bundle);
		} else if ("H5".equals(app.getApkid())) {
			bundle.putString("other", "3");
			bundle.putString("appId", app.getAppID());
			goTo(context, AppContentPagerActivityH5.class, bundle);
		} else if (OtherUtils.isNotEmpty(app.getApkid()) || OtherUtils.isNotEmpty(app.getIsTencentApp())) {
			bundle.putString("other", "4");
			// This screen gets the whole serialized app rather than an appId.
			bundle.putSerializable("app", app);
			goTo(context, AppContentPagerActivityorWandou.class, bundle);
		} else {
			// Only this branch passes packageName.
			bundle.putString("appId", app.getAppID());
			bundle.putString("packageName", app.getPackName());
			bundle.putString("other", "4");
			goTo(context, AppContentPagerActivity.class, bundle);
		}
	}

	/**
	 * 首页位置(横幅)的跳转, 按relation_type
	 */
	public static void homeJump(Context context, String relationType, position_data data) {
		if (data == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// Any other relation type, including RELATION_APP, null or an unknown value, is converted
		// to an app and routed by its fields.
		if (RELATION_COMPILATION.equals(relationType)) {
			bundle.putString("compilationsID", data.getPos_data_id());
			goTo(context, CompilationsContentActivity.class, bundle);
		} else if (RELATION_LIST.equals(relationType)) {
			// The list screen takes a position_info, so one is built from the banner's id and
			// title.
			position_info info = new position_info();
			info.setId(data.getPos_data_id());
			info.setTitle(data.getTitle());
			bundle.putSerializable("info", info);
			goTo(context, HomeHanlderActivity.class, bundle);
		} else {
			goToAppContentPagerOrCompilationsPager(BaseUtil.changePositiondata2vqs(data), context);
		}
	}

	/**
	 * 游戏分类顶部入口的跳转, 按android_sign:
	 * 2 变态版, 4 破解版(破解/变态分类页); 3 H5游戏; 10 首发, 11 本周最新, 12/13 女生游戏(排行页); 14 礼包列表;
	 * 其余作为位置id打开该位置下的游戏列表
	 */
	public static void gameJump(Context context, String title, String sign) {
		Bundle bundle = new Bundle();
		// The title goes to every target screen.
		bundle.putString("title", title);
		// Signs are compared as strings. For example, "12" opens the ranking screen with type 12,
		// while "7" falls through to the position list with id 7.
		if ("2".equals(sign) || "4".equals(sign)) {
			bundle.putString("type", sign);
			goTo(context, PojieContentActivity.class, bundle);
		} else if ("3".equals(sign)) {
			goTo(context, H5Activity.class, bundle);
		} else if ("10".equals(sign) || "11".equals(sign) || "12".equals(sign) || "13".equals(sign)) {
			bundle.putString("type", sign);
			goTo(context, GameTopActivity.class, bundle);
		} else if ("14".equals(sign)) {
			goTo(context, GamegiftActivity.class, bundle);
		} else {
			position_info info = new position_info();
			info.setId(sign);
			info.setTitle(title);
			bundle.putSerializable("info", info);
			goTo(context, HomeHanlderActivity.class, bundle);
		}
	}
}
