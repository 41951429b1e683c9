/*
 * Circular progress view whose only state is a clamped 0..100 value. setProgress stores the value
 * and requests a redraw. onDraw reads it once and derives stroke width, radius and text size from
 * the view's shorter side, then draws the grey ring, the blue arc from the top and the centred
 * percentage.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上按 progress/100 画出进度弧，中间显示百分比。
 * setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final int RING_COLOR = 0xFFE0E0E0;
	private static final int PROGRESS_COLOR = 0xFF1565C0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * volatile makes a value written on a worker thread visible to onDraw on the UI thread.
	 */
	private volatile int mProgress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		// Out-of-range input is clamped first, so -5 is stored as 0 and 130 as 100.
		mProgress = progress;
		// postInvalidate is used because invalidate may only be called from the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// For a 240-pixel view the stroke is 20 and the radius 110, so the outer stroke edge lands
		// exactly at 120 and the text size is 48.
		float strokeWidth = size / 12;
		float radius = size / 2 - strokeWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Reading the value once keeps the arc and the label in agreement even if setProgress runs
		// mid-draw.
		int progress = mProgress;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setColor(PROGRESS_COLOR);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 starts the arc at twelve o'clock. 360f keeps float maths, so 25 sweeps 90 degrees
		// clockwise, whereas integer maths would truncate for values such as 1.
		canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// The same Paint is reused, so style and stroke are reset before text is drawn.
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// and centres the glyphs on cy.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
