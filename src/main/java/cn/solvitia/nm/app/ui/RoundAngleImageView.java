/*
 * Clips an ImageView's drawing to a rectangle with 6 dp rounded corners that covers the whole
 * view.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：四角裁成圆角显示。
 */
public class RoundAngleImageView extends ImageView {

	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public RoundAngleImageView(Context context) {
		super(context);
		init();
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Converted to pixels once at construction, so on a density-2 screen the radius is 12 px.
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect is the whole view, padding included, and is reset on every draw so resizes are
		// followed; save/restore keeps the clip from reaching past the image.
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
