package cn.solvitia.nm.app.tigu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted into the view and the crop rectangles (HighlightView) over it. Dragging
 * inside a rectangle moves it, dragging one of its edges resizes it.
 */
public class CropImageView extends ImageView {
	public List<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	private Bitmap mBitmap;
	/** The scale of the fitted picture, against which getScale is measured. */
	private float mBaseScale = 1F;
	private HighlightView mMotionHighlightView;
	private int mMotionEdge;
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap; with resetBase it is fitted into the view again (now, or at the next layout if
	 * the view has no size yet).
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetBase) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if (resetBase) {
			fitBitmap();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBitmap();
		}
	}

	/** Scales the picture to fit the view, keeping its shape, and centres it. */
	private void fitBitmap() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mBaseScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(mBaseScale, mBaseScale);
		setImageMatrix(m);
		center(true, true);
	}

	/**
	 * The current zoom against the fitted picture; 1 while the picture is shown as fitted.
	 */
	public float getScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X] / mBaseScale;
	}

	/**
	 * Centres the picture along the chosen axes when it is smaller than the view there, or closes
	 * any gap at the view's edge when it is larger.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmap == null) {
			return;
		}
		Matrix m = new Matrix(getImageMatrix());
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		m.mapRect(rect);
		float dx = 0, dy = 0;
		if (horizontal) {
			dx = shift(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			dy = shift(rect.top, rect.bottom, getHeight());
		}
		m.postTranslate(dx, dy);
		setImageMatrix(m);
		invalidate();
	}

	private static float shift(float start, float end, int viewSize) {
		if (end - start < viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < viewSize ? viewSize - end : 0;
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : mHighlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					mMotionHighlightView = hv;
					mMotionEdge = edge;
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionHighlightView != null) {
				mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMotionHighlightView = null;
			break;
		}
		return true;
	}
}
