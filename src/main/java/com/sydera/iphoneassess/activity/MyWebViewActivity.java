/*
 * Loads one page into a WebView with JavaScript and DOM storage on. The url comes from the "url"
 * extra; for type "1" with no url, it is built from SHARE_VQS_INFO, the saved uid and crc, and the
 * "gameid" extra. The title follows type, and a missing url shows the error layout instead.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

/**
 * 网页: 加载"url"; type "1"只给出"gameid"时打开该游戏的邀请好友页(分享页加上gameid),
 * type "2"是分享赚钱页, sptype "1"是帖子里的视频网页
 */
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleTv;
	private LoadDataErrorLayout errorLayout;
	private WebView webView;
	private String url;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_webview);
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		titleTv = findViewById(R.id.title_layout_backtv);
		errorLayout = findViewById(R.id.load_data_error_layout);
		webView = findViewById(R.id.my_webview);
		findViewById(R.id.title_layout_back).setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			// Every link is loaded in this same WebView rather than handed to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading layout is hidden once any page finishes, including pages reached by
				// following links.
				errorLayout.hideLoadLayout();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			type = extras.getString("type");
			// For uid "7", crc "c" and gameid "9", this appends "7&crc=c&gameid=9" to
			// SHARE_VQS_INFO.
			if ("1".equals(type) && url == null) {
				url = Constant.SHARE_VQS_INFO + SharedPreferencesUtils.getStringDate("uid")
						+ "&crc=" + SharedPreferencesUtils.getStringDate("crc")
						+ "&gameid=" + extras.getString("gameid");
			}
			if ("1".equals(type)) {
				titleTv.setText(R.string.my_webview_invitation);
			} else if ("2".equals(type)) {
				titleTv.setText(R.string.my_webview_share);
			} else {
				// Any other type, including none, gets the plain back title.
				titleTv.setText(R.string.my_webview_back);
			}
		}
		// With no extras at all, url stays null and the error layout shows.
		if (url != null) {
			webView.loadUrl(url);
		} else {
			errorLayout.showNetErrorLayout(2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_layout_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退, 没有可退的页面时关闭
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity ends and is not used after this.
		webView.destroy();
		super.onDestroy();
	}
}
