/*
 * Builds dialogs either from a caller's view or as a standard AlertDialog. Both show overloads go
 * through create, which detaches the view from any old parent and makes a dialog with no title and
 * a clear background. The five-argument show also sets the position and width and shows the
 * dialog. generalShow shows an alert, then sets the button handlers so that each button closes the
 * dialog before calling the caller's listener. Of the two progress dialogs, only the upload one is
 * shown right away.
 */
package com.sydera.iphoneassess.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框
 */
public class DialogUtils {

	/**
	 * 用给定的布局建对话框并显示
	 *
	 * @param widthPercent 宽度占屏幕宽度的百分比, 0为全屏宽
	 * @param gravity      对话框在窗口中的位置
	 * @param cancelable   点对话框外是否关闭
	 */
	public static Dialog show(Context context, View view, int widthPercent, int gravity, boolean cancelable) {
		Dialog dialog = create(context, view, cancelable);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		if (widthPercent <= 0) {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			// The width is a share of the screen width; for example, 80 percent of 1080 px is 864
			// px. Multiplying before dividing keeps the integer result exact.
			lp.width = context.getResources().getDisplayMetrics().widthPixels * widthPercent / 100;
		}
		// setAttributes is what applies the new width to the window.
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * 用给定的布局建一个居中的对话框, 不显示(调用者自己show)
	 */
	public static Dialog show(Context context, View view, boolean cancelable) {
		// Returns the dialog without showing it, using the default position and width.
		return create(context, view, cancelable);
	}

	/**
	 * A view can have only one parent, and setContentView throws IllegalStateException if the view
	 * is still attached to an earlier dialog.
	 */
	private static Dialog create(Context context, View view, boolean cancelable) {
		// 同一个布局可以再次放进新的对话框
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		// The clear background lets the layout's own shape show without the default frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	/**
	 * 通用的确认对话框: 点任一按钮先关闭对话框, 再调用对应的监听(可为null)
	 *
	 * @param onlyOk     只显示确定按钮
	 * @param cancelable 返回键和点外面是否关闭
	 */
	public static Dialog generalShow(Context context, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener, String okText, String cancelText, String content,
			boolean onlyOk, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(content);
		// Added with a null listener; the real handler is set on the button after the dialog is
		// shown.
		builder.setPositiveButton(okText, null);
		if (!onlyOk) {
			builder.setNegativeButton(cancelText, null);
		}
		builder.setCancelable(cancelable);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		// show must come before getButton, which returns null until the dialog has been created.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, so a listener can open another dialog.
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		if (!onlyOk) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
		}
		return dialog;
	}

	/**
	 * 分享进行中显示的等待框(交给分享SDK, 此处不显示)
	 */
	public static Dialog showShareDialog(Context context) {
		// Not shown here; the caller decides when to show it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在分享...");
		return dialog;
	}

	/**
	 * 上传中的等待框, 立即显示
	 */
	public static Dialog uploadDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在上传...");
		// The back key cannot close it, so the caller must dismiss it when the upload ends.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
