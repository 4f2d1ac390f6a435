/*
 * Sends one rating and comment per tap: the trimmed text must not be empty, and the sending flag
 * stops a second post until the request's onFinished runs, whatever the outcome. The answer's
 * "error" code picks the toast, and only code 0 broadcasts and closes the screen.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 写评论: 给应用(extra "gameId")打分并评论, 发到COMMENT_DATA_URL(不带commentid即新评论), 出现在APP_CONTENT_COMMENT的评论列表中;
 * hub_id "999"是H5游戏, 用catid "25", 其他应用用"12". 成功后通知评论页("pinglun")刷新并关闭
 */
public class CommentActivity extends BannerBaseActivity implements View.OnClickListener {
	private EditText contentEt;
	private RatingBar ratingBar;
	private String gameId;
	private String catid;
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_comment);
		setColumnText(R.string.comment_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		Bundle extras = getIntent().getExtras();
		gameId = extras == null ? null : extras.getString("gameId");
		// With no extras at all, catid falls back to "12" and gameId stays null.
		catid = extras != null && "999".equals(extras.getString("hub_id")) ? "25" : "12";
		contentEt = findViewById(R.id.comment_content_et);
		ratingBar = findViewById(R.id.comment_ratingbar);
		findViewById(R.id.comment_send_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_send_tv) {
			send();
		}
	}

	private void send() {
		String content = contentEt.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.showToast(this, getString(R.string.comment_empty));
			return;
		}
		// This check comes after the empty-text check, so an empty tap still shows its toast while
		// a post is in flight.
		if (sending) {
			return;
		}
		sending = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("gameid", gameId);
		map.put("catid", catid);
		// The cast drops the fraction, so a 3.5 rating is sent as 3.
		map.put("score", (int) ratingBar.getRating());
		map.put("content", content);
		HttpUtil.Post(Constant.COMMENT_DATA_URL, map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// An answer that isn't JSON, or is JSON null, throws here and reaches the
					// catch as a failure.
					JSONObject jo = JSON.parseObject(result);
					int code = jo.getIntValue("error");
					if (code == 0) {
						ToastUtil.showToast(CommentActivity.this, getString(R.string.comment_success));
						Intent intent = new Intent("pinglun");
						intent.putExtra("pinglun", "1");
						sendBroadcast(intent);
						finish();
					} else if (code == 3) {
						ToastUtil.showToast(CommentActivity.this, getString(R.string.lock_user_msg));
					} else {
						ToastUtil.showToast(CommentActivity.this, getString(R.string.comment_fail));
					}
				} catch (Exception e) {
					ToastUtil.showToast(CommentActivity.this, getString(R.string.comment_fail));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(CommentActivity.this, getString(R.string.comment_fail));
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error and cancel alike, so sending works again when the
				// screen stays open after a failure.
				sending = false;
			}
		});
	}
}
