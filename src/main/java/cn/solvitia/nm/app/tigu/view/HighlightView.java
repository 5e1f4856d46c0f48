package cn.solvitia.nm.app.tigu.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One crop rectangle over a CropImageView. The rectangle is kept in picture pixels; the view's
 * image matrix maps it to the screen for drawing and touch. Outside the rectangle the picture is
 * dimmed.
 */
public class HighlightView {
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 2;
	public static final int GROW_RIGHT_EDGE = 4;
	public static final int GROW_TOP_EDGE = 8;
	public static final int GROW_BOTTOM_EDGE = 16;
	public static final int MOVE = 32;

	/** Smallest side of the rectangle, in picture pixels. */
	private static final float MIN_SIZE = 25F;

	private final CropImageView mContext;
	private Matrix mMatrix;
	private RectF mImageRect;
	private RectF mCropRect;
	private boolean mCircle;
	private boolean mMaintainAspectRatio;
	private float mAspectRatio;
	/** While set, the rectangle cannot be moved or grown past the picture's border. */
	private boolean mInborder = true;
	private boolean mFocus;
	private Bitmap mBitmap;
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDimPaint = new Paint();

	public HighlightView(CropImageView context) {
		mContext = context;
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3F);
		mDimPaint.setColor(0x88000000);
	}

	/**
	 * matrix maps picture pixels to the screen; imageRect is the whole picture and cropRect the
	 * starting rectangle, both in picture pixels. With maintainAspectRatio a resize keeps the
	 * starting shape.
	 */
	public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		mMatrix = matrix;
		mImageRect = new RectF(imageRect);
		mCropRect = new RectF(cropRect);
		mCircle = circle;
		mMaintainAspectRatio = maintainAspectRatio || circle;
		mAspectRatio = mCropRect.width() / mCropRect.height();
		mContext.invalidate();
	}

	/** The rectangle in whole picture pixels. */
	public Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	public RectF getmCropRect() {
		return mCropRect;
	}

	public Matrix getmMatrix() {
		return mMatrix;
	}

	public boolean ismCircle() {
		return mCircle;
	}

	public boolean ismMaintainAspectRatio() {
		return mMaintainAspectRatio;
	}

	public void setInborder(boolean inborder) {
		mInborder = inborder;
	}

	public void setFocus(boolean focus) {
		mFocus = focus;
		mContext.invalidate();
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** The rectangle on the screen, through the view's current image matrix. */
	private RectF screenRect() {
		RectF r = new RectF(mCropRect);
		mContext.getImageMatrix().mapRect(r);
		return r;
	}

	void draw(Canvas canvas) {
		RectF r = screenRect();
		Path hole = new Path();
		if (mCircle) {
			hole.addOval(r, Path.Direction.CW);
		} else {
			hole.addRect(r, Path.Direction.CW);
		}
		Path dim = new Path();
		dim.setFillType(Path.FillType.EVEN_ODD);
		dim.addRect(0, 0, mContext.getWidth(), mContext.getHeight(), Path.Direction.CW);
		dim.addPath(hole);
		canvas.drawPath(dim, mDimPaint);
		mOutlinePaint.setColor(mFocus ? Color.rgb(0xFF, 0x8A, 0x00) : Color.WHITE);
		canvas.drawPath(hole, mOutlinePaint);
	}

	/**
	 * What a touch at screen point (x, y) grabs: edges within a finger's reach, MOVE inside, or
	 * GROW_NONE.
	 */
	int getHit(float x, float y) {
		RectF r = screenRect();
		float slop = 20F * mContext.getResources().getDisplayMetrics().density;
		boolean vertical = y >= r.top - slop && y < r.bottom + slop;
		boolean horizontal = x >= r.left - slop && x < r.right + slop;
		int edge = GROW_NONE;
		if (Math.abs(r.left - x) < slop && vertical) {
			edge |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < slop && vertical) {
			edge |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < slop && horizontal) {
			edge |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < slop && horizontal) {
			edge |= GROW_BOTTOM_EDGE;
		}
		if (edge == GROW_NONE && r.contains(x, y)) {
			edge = MOVE;
		}
		return edge;
	}

	/** Moves or resizes by a screen distance (dx, dy), as grabbed by getHit. */
	void handleMotion(int edge, float dx, float dy) {
		if (edge == GROW_NONE) {
			return;
		}
		float[] values = new float[9];
		mContext.getImageMatrix().getValues(values);
		float scale = values[Matrix.MSCALE_X];
		dx /= scale;
		dy /= scale;
		if (edge == MOVE) {
			mCropRect.offset(dx, dy);
			if (mInborder) {
				mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left) - Math.max(0, mCropRect.right - mImageRect.right),
						Math.max(0, mImageRect.top - mCropRect.top) - Math.max(0, mCropRect.bottom - mImageRect.bottom));
			}
			return;
		}
		RectF r = new RectF(mCropRect);
		if ((edge & GROW_LEFT_EDGE) != 0) {
			r.left = Math.min(r.left + dx, r.right - MIN_SIZE);
		}
		if ((edge & GROW_RIGHT_EDGE) != 0) {
			r.right = Math.max(r.right + dx, r.left + MIN_SIZE);
		}
		if ((edge & GROW_TOP_EDGE) != 0) {
			r.top = Math.min(r.top + dy, r.bottom - MIN_SIZE);
		}
		if ((edge & GROW_BOTTOM_EDGE) != 0) {
			r.bottom = Math.max(r.bottom + dy, r.top + MIN_SIZE);
		}
		if (mMaintainAspectRatio && (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			// Only a top or bottom edge: the width follows the height and grows rightwards.
			r.right = r.left + r.height() * mAspectRatio;
		} else if (mMaintainAspectRatio) {
			// The height follows the width; a top edge grows upwards, otherwise downwards.
			float height = r.width() / mAspectRatio;
			if ((edge & GROW_TOP_EDGE) != 0) {
				r.top = r.bottom - height;
			} else {
				r.bottom = r.top + height;
			}
		}
		if (mInborder && !mImageRect.contains(r)) {
			return;
		}
		mCropRect.set(r);
	}
}
