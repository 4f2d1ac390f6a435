/*
 * Static helpers for list views, the soft keyboard, margins, time text, image browsing, blacklist
 * filtering, converting Tencent app data into the app's VqsAppInfo and position_data models, and
 * binding a third-party account over HTTP. Instances hold only the public fields describing a
 * comment being written. The one piece of static state, tempSelectBitmap, is shared by every
 * screen and keeps its images until something clears it.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.activity.CommentActivity;
import com.sydera.iphoneassess.activity.ImgScannActivity;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具; 其实例用作评论输入的配置(评论哪条动态、回复哪条评论、回复谁)
 */
public class BaseUtil {

	/** 评论类型: 评论动态本身, 或回复其中一条评论 */
	public enum Type {
		PUBLIC, REPLY
	}

	/** 评论的动态在列表中的位置 */
	public int zonePosition;
	/** 回复的评论在该动态评论列表中的位置 */
	public int commentPosition;
	public Type commentType;
	/** 被回复的用户 */
	public UserInfo replyUser;

	/** 发帖/回复时已选的图片 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 相册中选中的一张图片
	 */
	public static class ImageItem implements Serializable {
		public String imageId;
		public String thumbnailPath;
		public String imagePath;
		/**
		 * transient: the bitmap is not serialized, so an item restored from serialized form comes
		 * back without it and getBitmap decodes it again from imagePath.
		 */
		private transient Bitmap bitmap;

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		/**
		 * 缩略图, 第一次取时从文件按约200px解出
		 */
		public Bitmap getBitmap() {
			if (bitmap == null && imagePath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the dimensions, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				int sample = 1;
				// Doubles the sample while the next halving still leaves the long side at 200px or
				// more. For 1600x1200, 1600/2=800, /4=400 and /8=200 pass, 1600/16=100 stops, so
				// sample is 8 and the result is 200x150; sides under 400px keep sample 1.
				while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 200) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				// If the file cannot be decoded this stays null and the next call tries again.
				bitmap = BitmapFactory.decodeFile(imagePath, options);
			}
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * 可下拉刷新、可加载更多的列表
	 */
	public static void NormalListViewListener(RefreshListview listview) {
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
	}

	/**
	 * 只加载更多(滑到底自动加载)、不下拉刷新的列表
	 */
	public static void withloadRefreshListView(WithoutHeaderListview listview) {
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
	}

	/**
	 * 结束列表的刷新和加载更多状态
	 */
	public static void stopLoadListview(WithoutHeaderListview listview) {
		// stopRefresh exists only on RefreshListview; every list stops its load-more state.
		if (listview instanceof RefreshListview) {
			((RefreshListview) listview).stopRefresh();
		}
		listview.stopLoadMore();
	}

	/**
	 * 列表没有内容时显示"暂无内容"
	 */
	public static void setEmptyView(Context context, ListView listView) {
		// An existing empty view is kept, so repeated calls add no more views.
		if (listView.getEmptyView() != null) {
			return;
		}
		TextView emptyView = new TextView(context);
		emptyView.setText("暂无内容");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(0, ConvertUtils.dip2px(context, 40), 0, ConvertUtils.dip2px(context, 40));
		// The text view is inserted right after the list in its parent; a list without a ViewGroup
		// parent gets no empty view.
		if (listView.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			parent.addView(emptyView, parent.indexOfChild(listView) + 1,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * 设置控件外边距(px)
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		// Views whose layout params carry no margins are left unchanged.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			lp.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/**
	 * 状态栏高度(px)
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the platform's status_bar_height dimension; 0 when it is not found.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 进入页面时不弹出软键盘
	 */
	public static void toggle(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void showSoftKeyboard(View view) {
		// The input method shows the keyboard for the focused view, so focus is taken first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 浏览大图
	 */
	public static void imageBrowser(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, ImgScannActivity.class);
		// Copied into an ArrayList so the extra is Serializable whatever list type was passed.
		intent.putExtra("imageUrls", (Serializable) new ArrayList<String>(urls));
		intent.putExtra("imageIndex", position);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isHttp(String str) {
		return str != null && (str.startsWith("http://") || str.startsWith("https://"));
	}

	/**
	 * 称号名对应的图片资源id, 没有时为0
	 */
	public static int getHonorByStr(Context context, String honor) {
		if (OtherUtils.isEmpty(honor)) {
			return 0;
		}
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(honor, "drawable", context.getPackageName());
	}

	/**
	 * 当前时间, 形如2017-05-01 12:30:00
	 */
	public static String getDate() {
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 时间显示为"刚刚"、"N分钟前"、"N小时前"、"N天前", 超过30天显示日期;
	 * 接受秒或毫秒的时间戳, 或yyyy-MM-dd HH:mm:ss; 认不出时原样返回
	 */
	public static String ChangeTime(String time) {
		if (OtherUtils.isEmpty(time)) {
			return "";
		}
		long millis;
		try {
			long value = Long.parseLong(time.trim());
			// Numbers below 100000000000 are read as seconds: 1500000000 becomes 1500000000000 ms,
			// while a 13-digit millisecond value is used as is.
			millis = value < 100000000000L ? value * 1000 : value;
		} catch (NumberFormatException e) {
			try {
				millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim()).getTime();
			} catch (Exception e1) {
				return time;
			}
		}
		// Whole seconds elapsed; a future time gives a negative value and shows "刚刚". For example
		// 7200 gives "2小时前", and 2592000 (30 days) already falls through to the date.
		long diff = (System.currentTimeMillis() - millis) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400L * 30) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 下载列表中尚未完成的任务
	 */
	public static List<DownloadInfo> getDownManager(List<DownloadInfo> list) {
		List<DownloadInfo> result = new ArrayList<DownloadInfo>();
		if (list == null) {
			return result;
		}
		for (DownloadInfo info : list) {
			int state = info.getStatevalue();
			// Finished and installed tasks are left out; every other state is kept.
			if (state != DownloadState.FINISHED.value() && state != DownloadState.INSTALLED.value()) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * 去掉黑名单中的应用(按包名)
	 */
	public static void removeBlackLs(List<position_data> list) {
		// Without a blacklist nothing is removed.
		if (list == null || VqsApp.blackls == null) {
			return;
		}
		// Removing through the iterator avoids ConcurrentModificationException; null entries are
		// kept.
		Iterator<position_data> it = list.iterator();
		while (it.hasNext()) {
			position_data data = it.next();
			if (data != null && VqsApp.blackls.contains(data.getPackName())) {
				it.remove();
			}
		}
	}

	public static void removeBlackvqsLs(List<VqsAppInfo> list) {
		if (list == null || VqsApp.blackls == null) {
			return;
		}
		Iterator<VqsAppInfo> it = list.iterator();
		while (it.hasNext()) {
			VqsAppInfo info = it.next();
			if (info != null && VqsApp.blackls.contains(info.getPackName())) {
				it.remove();
			}
		}
	}

	/**
	 * 腾讯应用转为本站应用; isTencentApp为"0", apkid为腾讯的应用id
	 */
	public static List<VqsAppInfo> changeTencent2vqs(List<TencentInfo> list) {
		List<VqsAppInfo> result = new ArrayList<VqsAppInfo>();
		if (list == null) {
			return result;
		}
		for (TencentInfo t : list) {
			VqsAppInfo info = new VqsAppInfo();
			info.setAppID(t.getAppId());
			// The Tencent id fills both appID and apkid.
			info.setApkid(t.getAppId());
			info.setTitle(t.getAppName());
			info.setPackName(t.getPkgName());
			info.setVersion(t.getVersionName());
			info.setIcon(t.getIconUrl());
			info.setThumb(t.getIconUrl());
			info.setDownUrl(t.getApkUrl());
			info.setDownUrl_arr("[\"" + t.getApkUrl() + "\"]");
			info.setMd5Wan(t.getApkMd5());
			info.setFileSize(toMB(t.getFileSize()));
			info.setShowFileSize(toMB(t.getFileSize()));
			info.setDownSize(t.getDownloadCount());
			info.setBriefContent(t.getDescription());
			info.setIntro(t.getDescription());
			// Copied so TencentUtil's reports built from this VqsAppInfo can include the channel.
			info.setChannelId(t.getChannelId());
			info.setModelid("12");
			info.setPojie("0");
			info.setIsTencentApp("0");
			result.add(info);
		}
		return result;
	}

	/**
	 * 腾讯应用转为首页位置数据(应用类型)
	 */
	public static List<position_data> changeTencent2postion_data(List<TencentInfo> list) {
		List<position_data> result = new ArrayList<position_data>();
		if (list == null) {
			return result;
		}
		// Unlike changeTencent2vqs, no channelId or version is copied here.
		for (TencentInfo t : list) {
			position_data data = new position_data();
			data.setId(t.getAppId());
			data.setAppID(t.getAppId());
			data.setApkid(t.getAppId());
			data.setTitle(t.getAppName());
			data.setPackName(t.getPkgName());
			data.setIcon(t.getIconUrl());
			data.setThumb(t.getIconUrl());
			data.setDownUrl(t.getApkUrl());
			data.setDownUrl_arr("[\"" + t.getApkUrl() + "\"]");
			data.setMd5Wan(t.getApkMd5());
			data.setShowFileSize(toMB(t.getFileSize()));
			data.setDownSize(t.getDownloadCount());
			data.setBriefContent(t.getDescription());
			data.setIntro(t.getDescription());
			data.setModelid("12");
			data.setPojie("0");
			data.setRelation_type(IntentUtils.RELATION_APP);
			result.add(data);
		}
		return result;
	}

	/**
	 * 首页位置数据转为应用; 没有appID时用pos_data_id
	 */
	public static VqsAppInfo changePositiondata2vqs(position_data data) {
		VqsAppInfo info = new VqsAppInfo();
		// appID falls back to pos_data_id and icon to thumb when OtherUtils.isNotEmpty rejects the
		// first value.
		info.setAppID(OtherUtils.isNotEmpty(data.getAppID()) ? data.getAppID() : data.getPos_data_id());
		info.setTitle(data.getTitle());
		info.setIcon(OtherUtils.isNotEmpty(data.getIcon()) ? data.getIcon() : data.getThumb());
		info.setThumb(data.getThumb());
		info.setImg(data.getImg());
		info.setBriefContent(data.getBriefContent());
		info.setIntro(data.getIntro());
		info.setApkid(data.getApkid());
		info.setModelid(data.getModelid());
		info.setPackName(data.getPackName());
		info.setDownUrl(data.getDownUrl());
		info.setDownUrl_arr(data.getDownUrl_arr());
		info.setDownSize(data.getDownSize());
		info.setShowFileSize(data.getShowFileSize());
		info.setMd5Wan(data.getMd5Wan());
		info.setPojie(data.getPojie());
		info.setDetailParam(data.getDetailParam());
		info.setThird_title(data.getThird_title());
		return info;
	}

	/**
	 * 字节数转为"12.3M"
	 */
	private static String toMB(String bytes) {
		try {
			// Divides by 1024 twice and rounds to one decimal, so "12897484" gives "12.3M";
			// Locale.US keeps a dot as separator, and null or non-numeric text is returned
			// unchanged.
			return String.format(Locale.US, "%.1fM", Long.parseLong(bytes) / 1024.0 / 1024.0);
		} catch (Exception e) {
			return bytes;
		}
	}

	/**
	 * 把第三方账号(type: 1 微信, 2 QQ)绑定到本站用户; 成功后记下bind为"1",
	 * 从应用详情来的(appId不是"comment")接着打开该应用的评论页
	 */
	public static void bindAccount(final Context context, final String appId, String openId, String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("openid", openId);
		map.put("type", type);
		HttpUtil.Post(Constant.USER_BIND, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result);
				// error is compared as text, so a numeric 0 and a string "0" both count as
				// success.
				if ("0".equals(jo.getString("error"))) {
					// bind is written only on success; a refusal or network failure leaves it as
					// it was.
					SharedPreferencesUtils.setStringDate("bind", "1");
					ToastUtil.showToast(context, "绑定成功");
					if (!"comment".equals(appId)) {
						Bundle bundle = new Bundle();
						bundle.putString("gameId", appId);
						IntentUtils.goTo(context, CommentActivity.class, bundle);
					}
				} else {
					ToastUtil.showToast(context, "绑定失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure shows the same message as a server refusal.
				ToastUtil.showToast(context, "绑定失败");
			}
		});
	}
}
