/*
 * A horizontal bar that builds one equal-width item for each adapter position and draws a selector
 * drawable behind the selected item. populate rebuilds the items whenever the adapter changes and
 * after each selector slide. moveSelecter animates mSelecterX from where it is now to the left
 * edge of the selected item. dispatchDraw paints the selector at mSelecterX before the children,
 * so the items sit on top of it. When no animation is running, onLayout snaps mSelecterX to the
 * selected item.
 */
package cn.solvitia.nm.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部导航栏：各项等分宽度，由适配器生成（getView的convertView是一个空容器，parent是本导航栏）。
 * 选中项背后画一个选择块，切换时在设定时间内滑动过去，到位后重新生成各项以刷新选中样式。
 * 触摸某项时回调NavigationBarListener。
 */
public class RollNavigationBar extends LinearLayout {

	public interface NavigationBarListener {
		public void onNavigationBarClick(int position, View view, MotionEvent event);
	}

	private BaseAdapter mAdapter;
	private NavigationBarListener mListener;
	/**
	 * setSelectedChildPosition only stores this index. The selector reaches it on the next
	 * moveSelecter or layout pass.
	 */
	private int mSelected = 0;
	/** 选择块滑动时长（秒） */
	private float mMoveTime = 0.3f;
	private Drawable mSelecter;
	/**
	 * A negative value means no known position: dispatchDraw draws no selector, and moveSelecter
	 * starts at the target instead of sliding.
	 */
	private float mSelecterX = -1;
	private ValueAnimator mAnimator;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public RollNavigationBar(Context context) {
		super(context);
		init();
	}

	public RollNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void setSelecterMoveContinueTime(float seconds) {
		mMoveTime = seconds;
	}

	public void setSelecterDrawableSource(int resId) {
		mSelecter = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSelectedChildPosition(int position) {
		mSelected = position;
	}

	public int getSelectedChildPosition() {
		return mSelected;
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		mListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its data changes stop rebuilding this bar.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	/** 按适配器重新生成各项 */
	private void populate() {
		removeAllViews();
		if (mAdapter == null)
			return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			FrameLayout container = new FrameLayout(getContext());
			// Each item gets a new empty FrameLayout as convertView, so no item view is ever
			// reused.
			final View child = mAdapter.getView(i, container, this);
			child.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mListener != null) {
						mListener.onNavigationBarClick(position, child, event);
					}
					// Every touch is consumed here, so the item's own click handling never
					// receives it.
					return true;
				}
			});
			// Zero width with weight 1 shares the width equally. For example, 4 items in a 400 px
			// bar get 100 px each.
			addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	/** 选择块滑到当前选中项 */
	public void moveSelecter() {
		// Listeners are removed before cancel so the cancelled slide's end callback does not
		// repopulate or clear mAnimator.
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		View target = getChildAt(mSelected);
		// Before the first layout, or when mSelected has no child, there is nothing to slide to.
		// Rebuilding lets onLayout place the selector later.
		if (target == null || getWidth() == 0) {
			mSelecterX = -1;
			populate();
			return;
		}
		// Example: selector at 0 and target left at 200 animates from 0 to 200 over mMoveTime*1000
		// ms, which is 300 ms at the default 0.3 s.
		float from = mSelecterX < 0 ? target.getLeft() : mSelecterX;
		mAnimator = ValueAnimator.ofFloat(from, target.getLeft());
		mAnimator.setDuration((long) (mMoveTime * 1000));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSelecterX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				// The items are rebuilt after arrival so the adapter can render the new
				// selection's style.
				populate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View selected = getChildAt(mSelected);
		// Skipped during a slide so a layout pass in the middle of it does not make the selector
		// jump.
		if (mAnimator == null && selected != null) {
			mSelecterX = selected.getLeft();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View selected = getChildAt(mSelected);
		if (mSelecter != null && selected != null && mSelecterX >= 0) {
			int left = (int) mSelecterX;
			// The selector takes the selected item's width and the bar's full height.
			mSelecter.setBounds(left, 0, left + selected.getWidth(), getHeight());
			mSelecter.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
