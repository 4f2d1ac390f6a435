/*
 * Shows a profile page in a WebView inside the base title frame, lets the page's script call into
 * the app through an object named "Personal", and posts comments typed in the emoji panel to the
 * server. Text sent from the panel goes through sendData to postComment, which builds the form
 * from this activity's id and name fields. The server's error code becomes a handler message, and
 * the handler runs on the main thread to update views. After a comment is accepted, the handler
 * calls a page script function so the page can show the new comment.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.EmojiLayout;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OtherPersonalWebActivity extends PersonalBaseActivity implements EmojiLayout.SendDataListener {
	private WebView webView;
	private LoadDataErrorLayout errorLayou;
	private EmojiLayout emojiLayout;
	/**
	 * These ids and names are read when the request form and the callback scripts are built;
	 * stringContent keeps the last text sent so the handler can echo it into the page after the
	 * server accepts it.
	 */
	private String url, ids, user_ids, userId,
			comment_ids, comment_user_names, comment_user_ids,
			native_user_ids, stringContent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_personal_web);
		userId = SharedPreferencesUtils.getStringDate("uid");
		// 控件初始化及监听事件
		initView();
		setTitleText("个人资料");
		// Hides the base bar's download and search icons; GONE also frees their space in the title
		// bar.
		DownVisibility(false);
		SearchVisibility(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		errorLayou = findViewById(R.id.load_data_error_layout);
		emojiLayout = findViewById(R.id.postdetail_emojilayout);
		emojiLayout.setSendDataListener(this);
		webView = findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// Needed both for the page's own scripts and for the "Personal" bridge registered below.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false); // 是否可以缩放，默认true
		settings.setUseWideViewPort(false); // 设置此属性，可任意比例缩放。大视图模式
		settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)
												// 一起解决网页自适应问题
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setSaveFormData(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		webView.setWebViewClient(new myWeb());
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not start.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Exposes a JsInterface instance to page script as window.Personal; only its
		// @JavascriptInterface methods can be called from the page.
		webView.addJavascriptInterface(new JsInterface(), "Personal");
		webView.loadUrl(url);
	}

	class myWeb extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.loadUrl("");
			errorLayou.hideLoadLayout();

			super.onPageFinished(view, url);
		}
	}

	/**
	 * Bridge methods run on a WebView background thread, not the UI thread, so goToOther only
	 * posts handler messages and never touches views directly.
	 */
	class JsInterface {
		@JavascriptInterface
		public void goToOther(String other, String user_id) {
			if ("5".equals(other)) {
				handler.sendEmptyMessage(11);

			} else if ("2".equals(other)) {
				handler.sendEmptyMessage(8);

			} else if ("3".equals(other)) {
				handler.sendEmptyMessage(9);

			} else if ("4".equals(other)) {
				handler.sendEmptyMessage(10);
			}

		}
	}

	/**
	 * 转义后可安全放入 JavaScript 单引号字符串
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Created on the main thread, so handleMessage runs there; the network callback and the JS
	 * bridge post here instead of touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 opens the panel for a reply, with a hint naming the user being replied to;
			// case 2 opens it with the plain comment hint.
			case 1:
				emojiLayout.setVisibility(View.VISIBLE);
				emojiLayout.getSendContentEt().requestFocus();
				emojiLayout.getSendContentEt().setHint("回复：" + comment_user_names);
				BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());
				break;
			case 2:
				emojiLayout.setVisibility(View.VISIBLE);
				emojiLayout.getSendContentEt().requestFocus();
				emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
				BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());
				break;

			// Case 7 follows an accepted top-level comment: it closes the panel, clears the text
			// and passes the content, this user's "un" name and the replied-to name to the page's
			// saveCallback.
			case 7:
				ToastUtil.showToast(OtherPersonalWebActivity.this, "评论成功");
				emojiLayout.setVisibility(View.GONE);
				emojiLayout.getSendContentEt().setText("");
				BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
				// ids goes in unquoted, so it becomes a script literal: an ids of "12" gives
				// saveCallback(12,'...').
				webView.loadUrl("javascript:saveCallback(" + ids + ",'"
						+ escapeJs(stringContent) + "','"
						+ escapeJs(SharedPreferencesUtils.getStringDate("un")) + "','"
						+ escapeJs(comment_user_names) + "')");
				break;
			// Case 6 follows an accepted reply; saveCall gets no replied-to name.
			case 6:
				ToastUtil.showToast(OtherPersonalWebActivity.this, "回复成功");
				emojiLayout.setVisibility(View.GONE);
				emojiLayout.getSendContentEt().setText("");
				BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
				webView.loadUrl("javascript:saveCall(" + ids + ",'"
						+ escapeJs(stringContent) + "','"
						+ escapeJs(SharedPreferencesUtils.getStringDate("un")) + "')");
				break;

			case 3:
				ToastUtil.showToast(OtherPersonalWebActivity.this, "系统繁忙,请稍后");
				break;

			}
		}

	};

	@Override
	public void sendData(EditText et, String content) {
		this.stringContent = content;
		postComment(content);
	}

	private void postComment(String content) {
		Map<String, Object> map = new HashMap<String, Object>();// 提交的参数
		map.put("userid", native_user_ids);
		map.put("content", content);
		map.put("commentid", ids);
		map.put("com_user_id", comment_user_ids);
		map.put("comment_id", comment_ids);
		map.put("qudao", Constant.VQS_QUDAO);
		map.put("card_user_id", user_ids);
		map.put("version", Constant.VERSION_CODE);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));

		// 异步请求
		HttpUtil.Post(Constant.COMMENT_DATA_URL, map, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (OtherUtils.isNotEmpty(result)) {
					try {
						// getInt throws JSONException when "error" is missing; that case is only
						// printed, so no message is sent and the panel stays open.
						int code = new JSONObject(result).getInt("error");
						if (code == 0) {
							// An empty comment_ids marks a new comment, which sends 7; otherwise
							// the text was a reply, which sends 6.
							if (OtherUtils.isEmpty(comment_ids)) {
								handler.sendEmptyMessage(7);
							} else {
								handler.sendEmptyMessage(6);
							}

						} else if (3 == code) {
							handler.sendEmptyMessage(4);
						} else if (4 == code) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(3);
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				handler.sendEmptyMessage(3);

			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

}
