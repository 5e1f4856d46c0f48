/*
 * A custom-drawn wheel of adapter items, with the current item in a two-line middle band. Drag
 * distance builds up in scrollOffset and is turned into whole item steps through setCurrentItem,
 * which notifies the changing listeners one step at a time. Release drops the leftover offset. A
 * short tap above or below the band steps one item.
 */
package cn.solvitia.nm.app.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a vertical column of the adapter's items with the current one in the middle band. Dragging
 * turns it item by item (wrapping round when cyclic), a tap above or below the band steps one item;
 * changing listeners hear every new current item, scrolling listeners the start and end of a drag.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height at 5 rows, while onDraw paints 3 rows on each side of the centre,
	 * so a row half-scrolled into view is still drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/**
	 * In pixels; the row height is twice this, so the default 24 gives 48-pixel rows and a wheel
	 * 240 pixels tall plus padding.
	 */
	private int textSize = 24;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** drag distance not yet turned into items, in pixels */
	private float scrollOffset = 0;
	private float lastY;
	private float downY;
	private boolean scrolling = false;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		linePaint.setColor(Color.LTGRAY);
		// Sizes both text paints before the first measure, which reads itemPaint's width of "0".
		setTextSize(textSize);
	}

	public void setTextSize(int px) {
		textSize = px;
		itemPaint.setTextSize(px);
		valuePaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap round on a cyclic wheel and are clamped otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// An empty or missing adapter leaves currentItem as it is.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				// For example, with count 12, -1 wraps to 11 and 13 wraps to 1; a non-cyclic wheel
				// clamps -1 to 0 and 13 to 11.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(count - 1, index));
			}
		}
		// Listeners run at once and only on a real change, so setting the same index again is
		// silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	/**
	 * The item index lying offset rows from the current one, or -1 when there is none.
	 */
	private int indexAt(int offset) {
		int count = getItemsCount();
		int index = currentItem + offset;
		if (cyclic && count > 0) {
			return ((index % count) + count) % count;
		}
		// On a non-cyclic wheel, offset -1 from item 0 gives -1, and onDraw skips that row.
		return (index < 0 || index >= count) ? -1 : index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is counted in widths of "0": at least 2 characters, plus the label, plus 1. A "%d"
		// year wheel labelled "年" gets 4 + 1 + 1 = 6.
		int maxLen = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		int labelLen = label == null ? 0 : label.length();
		int width = (int) ((maxLen + labelLen + 1) * itemPaint.measureText("0"))
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (getItemsCount() == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = indexAt(i);
			if (index < 0) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The textSize/3 shift drops the baseline so the glyphs sit roughly centred on the
			// row; scrollOffset moves every row with the finger.
			float y = centerY + i * itemHeight + scrollOffset + textSize / 3f;
			if (i == 0 && label != null) {
				text = text + label;
			}
			canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel declines the gesture so it falls through to the parent.
		if (getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			// Stops a scrolling parent from taking the drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// a drag downwards brings the earlier items into the middle
			while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				// With 48-pixel rows, a 60-pixel drag passes 24, becomes 12 and steps back one
				// item. At the first item of a non-cyclic wheel the loop stops and the extra drag
				// stays in the offset.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < getItemsCount() - 1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the current item back into the band.
			scrollOffset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
				// Counts as a tap only if the finger moved less than a quarter row. A tap more
				// than half a row from the centre steps one item toward it; a tap inside the band
				// does nothing.
				float fromCenter = event.getY() - getHeight() / 2f;
				if (fromCenter < -itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (fromCenter > itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
