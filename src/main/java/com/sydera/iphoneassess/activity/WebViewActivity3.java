/*
 * Shows a web page in a WebView whose address comes from a "url" extra, from the content of a
 * MiPushMessage stored under "key_message", or from both. For either source, an address ending in
 * tui.php gets a crc query parameter read from shared preferences, and only http or https
 * addresses are loaded. When a push message is present, otherN becomes 2, so both the title-bar
 * back button and the hardware back key start MainActivity before finishing. PageClient hides the
 * WebView while a link is being followed, then shows it again and hides the loading layout when
 * the page finishes.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class WebViewActivity3 extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays 1 when there are no extras or only a url extra, and becomes 2 once a push message is
	 * read. Any value other than 1 sends back navigation through MainActivity.
	 */
	private  int otherN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwebview);
		initView();
	}

	private TextView titleTv;
	private RelativeLayout backLayout;
	private ImageView imageView;
	private LoadDataErrorLayout errorLayout;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		titleTv = findViewById(R.id.title_layout_backtv);
		backLayout = findViewById(R.id.title_layout_back);
		imageView = findViewById(R.id.title_layout_send_iv);
		errorLayout = findViewById(R.id.load_data_error_layout);
		webView = findViewById(R.id.mwebview);
		backLayout.setOnClickListener(this);
		titleTv.setText("返 回 ");
		imageView.setVisibility(View.GONE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setSupportZoom(false); // 禁用缩放
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 显示缩放工具
        webSettings.setBuiltInZoomControls(true);
        //设置密码存储
        webSettings.setSavePassword(true);
        // 设置表单数据
        webSettings.setSaveFormData(true);
        // 地理位置
        webSettings.setGeolocationEnabled(true);
        
		//设置可以访问文件  
        webSettings.setAllowFileAccess(true);  
        // 启动DomStorage  
        webSettings.setDomStorageEnabled(true);  
        //自动对焦页面  
        webSettings.setNeedInitialFocus(true);
        
		webView.setWebViewClient(new PageClient());
		if (getIntent().getExtras() != null) {
			MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
			if (getIntent().getExtras().getString("url") != null) {
				String weburl = getIntent().getExtras().getString("url");
				try {
					String tui = weburl.substring(weburl.lastIndexOf(".") - 3);
					if ("tui.php".equals(tui)) {
						weburl = weburl + "?crc=" + SharedPreferencesUtils.getStringDate("crc");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Checked after the crc step, so a null or non-web address is dropped instead of
				// loaded.
				if (isWebUrl(weburl)) {
					webView.loadUrl(weburl);
				}

			}
			if (!OtherUtils.isEmpty(message)) {
				String weburl = message.getContent();
				try {
					// Same tui.php check as for the url extra. A null message content throws here,
					// is caught, and then fails isWebUrl.
					String tui = weburl.substring(weburl.lastIndexOf(".") - 3);
					if ("tui.php".equals(tui)) {
						weburl = weburl + "?crc=" + SharedPreferencesUtils.getStringDate("crc");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				otherN = 2;
				if (isWebUrl(weburl)) {
					webView.loadUrl(weburl);
				}
			}

		}
	}

	@Override
	public void initData() {
	}

	private boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_back:
			if(otherN != 1 ){
				IntentUtils.goTo(WebViewActivity3.this, MainActivity.class);
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts, so holding the key does not repeat the navigation. Returning
		// false after finish leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(otherN != 1){
				IntentUtils.goTo(WebViewActivity3.this, MainActivity.class);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself; the view stays hidden until
			// onPageFinished shows it.
			webView.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			errorLayout.hideLoadLayout();
			super.onPageFinished(view, url);
		}
        // 加载错误时显示
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String errorHtml = "网页加载错误,请稍后再试";
			// Replaces the page body with a fixed message through a javascript: URL rather than
			// loading a separate error page.
			view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
		}
		
		/**
		 * This and the remaining overrides only pass through to the default WebViewClient
		 * behavior.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		@SuppressLint("NewApi") 
		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			super.onReceivedLoginRequest(view, realm, account, args);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
}
