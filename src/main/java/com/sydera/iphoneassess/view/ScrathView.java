package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydera.iphoneassess.R;

/**
 * Scratch card: a grey coating laid over what is under the view. Dragging a finger wipes the
 * coating away; once half of the card is wiped the rest goes too and the listener hears
 * onComplete. Before the first stroke the listener is asked isCanClear; a refusal (no chances
 * left) leaves the coating untouched and calls showNotice.
 */
public class ScrathView extends View {

	public interface onClearListener {
		/** The first stroke of this card begins. */
		void start();

		/** The coating is gone. */
		void onComplete(View view);

		/** Whether the card may be scratched now. */
		boolean isCanClear();

		/** A stroke was refused by isCanClear. */
		void showNotice();
	}

	/** The wiped share of the card at which the rest of the coating goes, in percent. */
	private static final int CLEAR_PERCENT = 50;
	/** The card is tracked as GRID x GRID cells; a cell counts as wiped once a stroke passes it. */
	private static final int GRID = 20;

	private onClearListener clearListener;
	private Bitmap coating;
	private Canvas coatingCanvas;
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float strokeWidth;
	private boolean[][] wiped = new boolean[GRID][GRID];
	private int wipedCount;
	private boolean started;
	private boolean cleared;
	private float lastX;
	private float lastY;

	public ScrathView(Context context) {
		this(context, null);
	}

	public ScrathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		strokeWidth = 24 * density;
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeWidth(strokeWidth);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		hintPaint.setColor(Color.WHITE);
		hintPaint.setTextSize(18 * density);
		hintPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setClearListener(onClearListener listener) {
		this.clearListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0 || cleared) {
			return;
		}
		coating = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coatingCanvas = new Canvas(coating);
		coatingCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.scrath_view_coating));
		String hint = getResources().getString(R.string.scrath_view_hint);
		coatingCanvas.drawText(hint, w / 2f, h / 2f - (hintPaint.descent() + hintPaint.ascent()) / 2, hintPaint);
		wiped = new boolean[GRID][GRID];
		wipedCount = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coating != null && !cleared) {
			canvas.drawBitmap(coating, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (coating == null || cleared) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (clearListener != null && !clearListener.isCanClear()) {
				clearListener.showNotice();
				return false;
			}
			if (!started) {
				started = true;
				if (clearListener != null) {
					clearListener.start();
				}
			}
			path.reset();
			path.moveTo(x, y);
			markAlong(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			coatingCanvas.drawPath(path, erasePaint);
			markAlong(lastX, lastY, x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			coatingCanvas.drawPath(path, erasePaint);
			if (wipedCount * 100 >= CLEAR_PERCENT * GRID * GRID) {
				cleared = true;
				if (clearListener != null) {
					clearListener.onComplete(this);
				}
			}
			invalidate();
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Marks the cells the stroke from (x0, y0) to (x1, y1) passes over. */
	private void markAlong(float x0, float y0, float x1, float y1) {
		float cellW = getWidth() / (float) GRID;
		float cellH = getHeight() / (float) GRID;
		float radius = strokeWidth / 2;
		double length = Math.hypot(x1 - x0, y1 - y0);
		int steps = Math.max(1, (int) Math.ceil(length / radius));
		for (int s = 0; s <= steps; s++) {
			float x = x0 + (x1 - x0) * s / steps;
			float y = y0 + (y1 - y0) * s / steps;
			int left = Math.max(0, (int) ((x - radius) / cellW));
			int right = Math.min(GRID - 1, (int) ((x + radius) / cellW));
			int top = Math.max(0, (int) ((y - radius) / cellH));
			int bottom = Math.min(GRID - 1, (int) ((y + radius) / cellH));
			for (int i = left; i <= right; i++) {
				for (int j = top; j <= bottom; j++) {
					if (!wiped[i][j]) {
						wiped[i][j] = true;
						wipedCount++;
					}
				}
			}
		}
	}
}
