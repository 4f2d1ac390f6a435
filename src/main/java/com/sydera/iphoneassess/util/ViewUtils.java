/*
 * Provides null-tolerant helpers for finding views in an Activity, View or Dialog, inflating
 * layouts, setting click listeners, visibility and text, adding a blank list header and reading
 * the status bar height.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 控件查找、布局加载和常用的控件设置
 */
public class ViewUtils {

	/**
	 * 在Activity、View或Dialog中按id查找控件
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Object parent, int id) {
		View view = null;
		if (parent instanceof Activity) {
			view = ((Activity) parent).findViewById(id);
		} else if (parent instanceof View) {
			view = ((View) parent).findViewById(id);
		} else if (parent instanceof Dialog) {
			view = ((Dialog) parent).findViewById(id);
		}
		// Other parent types give null. Because the cast is unchecked, a wrong target type fails
		// with a ClassCastException where the caller assigns the result.
		return (T) view;
	}

	/**
	 * 加载布局
	 */
	public static View getLayout(Context context, int layoutId) {
		// Inflating with a null parent drops the root's layout params from the XML until the view
		// is added to a parent.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public static void setOnClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public static void setOnClickListener(Object parent, int id, View.OnClickListener listener) {
		setOnClickListener(find(parent, id), listener);
	}

	public static void setVisibility(int visibility, View... views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	public static void setTextData(TextView textView, Object text) {
		if (textView == null) {
			return;
		}
		// null clears the text; other non-text objects show their String.valueOf form, so 5 shows
		// as "5".
		if (text == null) {
			textView.setText("");
		} else if (text instanceof CharSequence) {
			textView.setText((CharSequence) text);
		} else {
			textView.setText(String.valueOf(text));
		}
	}

	/**
	 * 用字符串资源格式化后设置文字
	 */
	public static void setTextData(TextView textView, int resId, Object... args) {
		if (textView == null) {
			return;
		}
		// getString fills the resource's format placeholders with args.
		textView.setText(textView.getContext().getString(resId, args));
	}

	public static void setTextHtmlData(TextView textView, String html) {
		if (textView == null) {
			return;
		}
		textView.setText(html == null ? "" : Html.fromHtml(html));
	}

	/**
	 * 给列表加一个给定高度(px)的空白头部
	 */
	public static void addListViewHeadView(Context context, ListView listView, int height) {
		View head = new View(context);
		head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		// false makes the header unselectable, so taps on it do not fire item clicks; on older
		// Android versions headers must be added before setAdapter.
		listView.addHeaderView(head, null, false);
	}

	/**
	 * 状态栏高度
	 */
	public static int getStateHeight(Activity activity) {
		// Looks up the platform's status_bar_height dimension by name; returns 0 when it is not
		// found.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return activity.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}
}
