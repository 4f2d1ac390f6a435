/*
 * Loads remote images into ImageViews with Glide, following the show-images setting. It also makes
 * rounded-corner bitmaps from drawables and pins home-screen shortcuts. On API 26 and later
 * shortcuts go through ShortcutManager; earlier versions use the INSTALL_SHORTCUT broadcast.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.LoadActivity;
import com.sydera.iphoneassess.view.GlideCircleCorner;

/**
 * 图片显示与处理
 */
public class ImageUtil {

	/**
	 * 加载网络图片; round大于0时显示为圆角; 设置不显示图片时只显示灰底
	 */
	public static void display(ImageView imageView, String url, int round) {
		Context context = imageView.getContext();
		// 设置里关掉了显示图片
		if (!SharedPreferencesUtils.getBooleanDate("system_set_item_show_image_type")) {
			// Cancels any pending load on a reused view, so a late result cannot replace the gray
			// background.
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.gray_bg);
			return;
		}
		// Any positive round selects the rounded transform; the radius comes from
		// GlideCircleCorner, not from this value.
		if (round > 0) {
			Glide.with(context).load(url).transform(new GlideCircleCorner(context)).placeholder(R.drawable.gray_bg)
					.error(R.drawable.gray_bg).into(imageView);
		} else {
			Glide.with(context).load(url).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(imageView);
		}
	}

	/**
	 * 图片转为圆角位图
	 */
	public static Bitmap getRoundedCornerBitmap(Drawable drawable, float roundPx) {
		Bitmap src;
		// Uses the drawable's own bitmap when it has one; otherwise it draws the drawable into a
		// new bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			src = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no set size report -1, so the size is raised to 1 because
			// createBitmap rejects sizes below 1.
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(src);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
		}
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the picture only where
		// the mask is drawn, so the corners become clear; drawing them in the other order would
		// lose the rounding.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}

	/**
	 * 在桌面创建快捷方式
	 *
	 * @param id          快捷方式的id
	 * @param intent      点快捷方式时打开的页面; 为null时经LoadActivity启动虚拟空间中的packageName
	 * @param duplicate   是否允许重复创建(老系统的桌面)
	 */
	public static void createShortCut(Activity activity, Bitmap icon, String id, Intent intent, String name,
			String packageName, boolean duplicate) {
		if (intent == null) {
			// With no intent given, the shortcut opens LoadActivity with the package name in the
			// extra "pkg".
			intent = new Intent(activity, LoadActivity.class);
			intent.putExtra("pkg", packageName);
		}
		// A shortcut intent must have an action; ShortcutInfo throws without one, so ACTION_VIEW
		// is the default.
		if (intent.getAction() == null) {
			intent.setAction(Intent.ACTION_VIEW);
		}
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
			// When the launcher cannot pin shortcuts, nothing happens and there is no fallback.
			if (manager != null && manager.isRequestPinShortcutSupported()) {
				// The shortcut id is id plus packageName, so the same id for different packages
				// gives separate shortcuts.
				ShortcutInfo info = new ShortcutInfo.Builder(activity, id + packageName).setShortLabel(name)
						.setIcon(Icon.createWithBitmap(icon)).setIntent(intent).build();
				// With a null callback, the app gets no notice when the user accepts the pin.
				manager.requestPinShortcut(info, null);
			}
		} else {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			// The duplicate flag only matters to older launchers that read this extra.
			shortcut.putExtra("duplicate", duplicate);
			activity.sendBroadcast(shortcut);
		}
	}
}
