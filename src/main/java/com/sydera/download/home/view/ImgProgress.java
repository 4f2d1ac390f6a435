/*
 * Draws download state over an app icon loaded with Glide. A view holder pushes the state with
 * setUpdateState, the percent with setProgress and the cover flag with setVisible. Each setter
 * stores its value and calls invalidate, and onDraw paints everything from those fields. In the
 * four download states a translucent cover hides the part still to download, with the percent, a
 * retry text or a state icon in the middle. FINISHED, INSTALLED and UPDATA get a labelled strip at
 * the bottom. One Paint serves every shape and text, so its color is set before each draw.
 */
package com.sydera.download.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.R;

/**
 * An app icon that is its own download button. While the app downloads (waiting, running, paused,
 * failed) a dark cover hides the part not yet downloaded and the percent or a state icon sits in the
 * middle; a finished, installed or updatable app gets a label at the bottom.
 */
public class ImgProgress extends ImageView {

	/** Told when a tap on the icon starts a new download. */
	public interface IonStartDown {
		void onStartDown(String appid);
	}

	private IonStartDown ionStartDown;
	private int progress;
	private int state = DownloadState.INIT.value();
	private boolean visible;
	private Drawable stateIcon;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImgProgress(Context context) {
		super(context);
		init();
	}

	public ImgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImgProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is 12 sp turned into pixels for this screen's density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setImageUrl(String url) {
		Glide.with(getContext()).load(url).placeholder(R.drawable.def_app_item_icon)
				.error(R.drawable.def_app_item_icon).into(this);
	}

	/** Shows or hides the download cover. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 130 becomes 100 and -5 becomes 0, and the cover height in onDraw
		// never goes negative or past the view.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** Takes a DownloadState value; a download state also shows the cover. */
	public void setUpdateState(int state) {
		this.state = state;
		DownloadState downloadState = DownloadState.valueOf(state);
		switch (downloadState) {
			case WAITING:
				visible = true;
				stateIcon = ContextCompat.getDrawable(getContext(), R.drawable.start_down);
				break;
			case STOPPED:
				visible = true;
				stateIcon = ContextCompat.getDrawable(getContext(), R.drawable.pause_down);
				break;
			case STARTED:
			case ERROR:
				visible = true;
				stateIcon = null;
				break;
			// Other states leave the cover flag as it was; onDraw does not read the flag for them.
			default:
				stateIcon = null;
				break;
		}
		invalidate();
	}

	/** The icon in the middle of the cover. */
	public void setImageResoure(int resId) {
		// The next setUpdateState call replaces this icon. It is drawn only in WAITING or STOPPED,
		// because STARTED and ERROR draw text instead.
		stateIcon = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	public IonStartDown getIonStartDown() {
		return ionStartDown;
	}

	public void setIonStartDown(IonStartDown ionStartDown) {
		this.ionStartDown = ionStartDown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		DownloadState downloadState = DownloadState.valueOf(state);
		// Baseline that centers the text vertically. ascent is negative, so with h 120, ascent -28
		// and descent 8 the baseline is 60 + 10 = 70.
		float textY = h / 2f - (paint.descent() + paint.ascent()) / 2f;
		switch (downloadState) {
			case WAITING:
			case STARTED:
			case STOPPED:
			case ERROR:
				// With the cover hidden, only the image drawn by super.onDraw shows.
				if (!visible) {
					return;
				}
				paint.setColor(0x99000000);
				// The cover runs from the top down over the part not yet downloaded: h 120 and
				// progress 25 give a 90 px cover, leaving the bottom 30 px of the icon clear.
				canvas.drawRect(0, 0, w, h * (100 - progress) / 100f, paint);
				paint.setColor(0xffffffff);
				if (downloadState == DownloadState.STARTED) {
					canvas.drawText(progress + "%", w / 2f, textY, paint);
				} else if (downloadState == DownloadState.ERROR) {
					canvas.drawText(getResources().getString(R.string.vqs_download_retry), w / 2f, textY, paint);
				} else if (stateIcon != null) {
					// The icon is a third of the shorter side and centered: for 120 × 120 it is 40
					// px square with its corner at 40, 40.
					int size = Math.min(w, h) / 3;
					int left = (w - size) / 2;
					int top = (h - size) / 2;
					stateIcon.setBounds(left, top, left + size, top + size);
					stateIcon.draw(canvas);
				}
				break;
			case FINISHED:
				drawLabel(canvas, R.string.vqs_download_install, w, h);
				break;
			case INSTALLED:
				drawLabel(canvas, R.string.vqs_download_open, w, h);
				break;
			case UPDATA:
				drawLabel(canvas, R.string.vqs_download_updata, w, h);
				break;
			default:
				break;
		}
	}

	private void drawLabel(Canvas canvas, int textId, int w, int h) {
		// The strip is one and a half text heights tall at the bottom edge, and its label is
		// centered in it the same way as textY.
		float labelHeight = paint.getTextSize() * 1.5f;
		paint.setColor(0x99000000);
		canvas.drawRect(0, h - labelHeight, w, h, paint);
		paint.setColor(0xffffffff);
		float y = h - labelHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(getResources().getString(textId), w / 2f, y, paint);
	}
}
