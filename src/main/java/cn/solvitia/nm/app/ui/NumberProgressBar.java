/*
 * Draws a thin horizontal bar with the percentage text riding at the end of the filled part: a
 * blue filled segment, then the text, then a grey remainder. setProgress clamps the value and
 * redraws, and onDraw lays out all three pieces from the current size each time.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条，进度0-100。
 */
public class NumberProgressBar extends View {

	private int mProgress = 0;
	/**
	 * Fixed at 100 with no setter, so progress and the shown percent are the same number.
	 */
	private int mMax = 100;
	private final Paint mReached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		super(context);
		init();
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mReached.setColor(Color.rgb(66, 145, 241));
		mUnreached.setColor(Color.rgb(204, 204, 204));
		mText.setColor(Color.rgb(66, 145, 241));
		mText.setTextSize(12 * density);
	}

	/**
	 * Clamps to 0..mMax, so -5 becomes 0 and 150 becomes 100, then asks for a redraw.
	 */
	public void setProgress(int progress) {
		if (progress < 0)
			progress = 0;
		if (progress > mMax)
			progress = mMax;
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public int getMax() {
		return mMax;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mText.measureText(text);
		float gap = 4 * getResources().getDisplayMetrics().density;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f;
		float barHeight = 2 * getResources().getDisplayMetrics().density;
		// The text width and a gap come off the track first, so the filled part plus the text
		// never pass the right edge. At 100 the grey part would start exactly at right, so it is
		// skipped.
		float reachedEnd = left + (right - left - textWidth - gap) * mProgress / mMax;
		canvas.drawRect(left, cy - barHeight / 2, reachedEnd, cy + barHeight / 2, mReached);
		float textX = reachedEnd + (mProgress > 0 ? gap / 2 : 0);
		// Subtracting half of descent+ascent (ascent is negative) centres the text vertically on
		// the bar.
		canvas.drawText(text, textX, cy - (mText.descent() + mText.ascent()) / 2, mText);
		float unreachedStart = textX + textWidth + gap / 2;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, cy - barHeight / 2, right, cy + barHeight / 2, mUnreached);
		}
	}
}
