/*
 * Posts the trimmed text of the editor to the zone given by the "catid" extra, optionally linked
 * to a game picked in AppSearchActivity. Picking a game only stores gameid and gamename for the
 * next send. publish builds the request from the stored uid and crc, catid, the content and that
 * gameid. The sending flag keeps one request in flight at a time, and an error of 0 finishes with
 * RESULT_OK so the caller can reload.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 发帖: 在专区(extras "catid", "name")里发一个帖子, 可用AppSearchActivity选一个关联的游戏.
 * 发表成功后以RESULT_OK关闭
 */
public class PublishActivity extends BannerBaseActivity implements View.OnClickListener {
	private static final int REQUEST_GAME = 1;

	private EditText contentEt;
	private TextView gameTv;
	private TextView sendTv;
	private String catid;
	private String gameid;
	private String gamename;
	/**
	 * True from the moment a request is sent until xUtils reports it finished, whatever the
	 * outcome; publish ignores taps while it is set.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_publish);
		catid = getIntent().getStringExtra("catid");
		String name = getIntent().getStringExtra("name");
		// An absent or empty zone name falls back to the generic publish title.
		setColumnText(OtherUtils.isEmpty(name) ? getString(R.string.publish_title) : name);
		hiddenIcon();
		isShowLineView(View.GONE);
		contentEt = findViewById(R.id.publish_content_et);
		gameTv = findViewById(R.id.publish_game_tv);
		sendTv = findViewById(R.id.publish_send_tv);
		gameTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_game_tv:
				startActivityForResult(new Intent(this, AppSearchActivity.class), REQUEST_GAME);
				break;
			case R.id.publish_send_tv:
				publish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AppSearchActivity hands back the picked game as "gameid" and "gamename".
		if (requestCode == REQUEST_GAME && resultCode == RESULT_OK && data != null) {
			gameid = data.getStringExtra("gameid");
			gamename = data.getStringExtra("gamename");
			// A missing game name still shows the chosen-game text, with an empty string in it.
			gameTv.setText(getString(R.string.publish_game_chosen, gamename == null ? "" : gamename));
		}
	}

	private void publish() {
		final String content = contentEt.getText().toString().trim();
		// Checked before the sending flag, so an empty editor gets the toast even while a request
		// is pending.
		if (content.length() == 0) {
			ToastUtil.showToast(this, getString(R.string.publish_empty));
			return;
		}
		if (sending) {
			return;
		}
		sending = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("catid", catid);
		map.put("content", content);
		// gameid is sent only when a game was picked; otherwise the post carries no linked game.
		if (OtherUtils.isNotEmpty(gameid)) {
			map.put("gameid", gameid);
		}
		HttpUtil.Post(Constant.PUBLISH_POSTS_URL, map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jo = JSON.parseObject(result);
					int code = jo.getIntValue("error");
					if (code == 0) {
						ToastUtil.showToast(PublishActivity.this, getString(R.string.publish_success));
						// RESULT_OK is set before finish so ZoneDetailActivity's result handler
						// sees it and reloads its first page.
						setResult(RESULT_OK);
						finish();
					} else if (code == 3) {
						ToastUtil.showToast(PublishActivity.this, getString(R.string.lock_user_msg));
					} else {
						ToastUtil.showToast(PublishActivity.this, getString(R.string.publish_fail));
					}
				} catch (Exception e) {
					ToastUtil.showToast(PublishActivity.this, getString(R.string.publish_fail));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(PublishActivity.this, getString(R.string.publish_fail));
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so clearing the flag here
				// re-enables sending in every case.
				sending = false;
			}
		});
	}
}
