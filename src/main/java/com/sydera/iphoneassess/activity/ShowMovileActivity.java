/*
 * Plays the video at the "url" extra in a VideoView with standard media controls. It pauses in
 * onPause and releases the player in onDestroy, and the title bar's back view closes the screen.
 */
package com.sydera.iphoneassess.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.util.ToastUtil;

/**
 * 播放帖子里的视频("url", mp4)
 */
public class ShowMovileActivity extends BaseActivity implements View.OnClickListener {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_movile);
		initView();
		initData();
	}

	@Override
	public void initView() {
		findViewById(R.id.title_layout_back).setOnClickListener(this);
		videoView = findViewById(R.id.show_movile_videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showToast(ShowMovileActivity.this, getString(R.string.show_movile_error));
				// Returning true marks the error as handled, so only this toast appears and
				// VideoView shows no dialog of its own.
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// With no extras or no "url", nothing is loaded and the view stays empty.
		String url = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("url");
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_layout_back) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		videoView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// stopPlayback releases the MediaPlayer before the activity is torn down.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
