package cn.solvitia.nm.app.tigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.solvitia.nm.app.xlistview.XListView;

/**
 * The pull-to-refresh list of the tigu screens: XListView plus swipe-to-delete. A row dragged
 * sideways by more than a third of the list width is reported to the OnDismissCallback with its
 * list position, which counts the header row, so the first data row is position 1.
 */
public class Tigu_XListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public interface OnDismissCallback {
		void onDismiss(int dismissPosition);
	}

	private final int touchSlop;
	private boolean dismissEnable = true;
	private OnDismissCallback dismissCallback;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downView;
	private boolean swiping;

	public Tigu_XListView(Context context) {
		this(context, null);
	}

	public Tigu_XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Turns swipe-to-delete on or off; it is on by default once a callback is set.
	 */
	public void setDismiss(boolean enable) {
		dismissEnable = enable;
		resetSwipe();
	}

	public void setOnDismissCallback(OnDismissCallback callback) {
		dismissCallback = callback;
	}

	/**
	 * Shows or hides the "load more" footer, whose click loads the next page.
	 */
	public void setLoadClickOnlyEnable(boolean enable) {
		setPullLoadEnable(enable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dismissEnable || dismissCallback == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			downView = downPosition == INVALID_POSITION || !isDataRow(downPosition) ? null
					: getChildAt(downPosition - getFirstVisiblePosition());
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downView == null) {
				break;
			}
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The list stops its own scroll or pull once the row is being dragged.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				boolean dismissed = Math.abs(ev.getX() - downX) > getWidth() / 3;
				int position = downPosition;
				resetSwipe();
				if (dismissed) {
					dismissCallback.onDismiss(position);
				}
				return true;
			}
			resetSwipe();
			break;
		case MotionEvent.ACTION_CANCEL:
			resetSwipe();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isDataRow(int position) {
		return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
	}

	private void resetSwipe() {
		if (downView != null) {
			downView.setTranslationX(0);
		}
		downView = null;
		downPosition = INVALID_POSITION;
		swiping = false;
	}
}
