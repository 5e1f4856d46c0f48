/*
 * A ListView that opens a header when the user drags down at the top row and opens space under a
 * footer when they drag up at the last row. A release past a threshold becomes a refresh or
 * load-more callback. XListView only wires things: it adds both views and passes touch, scroll and
 * computeScroll calls to one PullController. The controller holds the enable and busy flags, sizes
 * both views from finger movement and animates them back with a Scroller. The caller ends each
 * callback with stopRefresh or stopLoadMore.
 */
package cn.solvitia.nm.app.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表头(下拉刷新)始终作为第一个header加入，所以条目位置比数据下标大1；
 * removeHeaderView()只隐藏它并关闭下拉刷新，位置不变。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called once per release that pulls the header past its content height; no further
		 * refresh starts until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called when a pull or a footer click starts loading; no other load starts until
		 * stopLoadMore or setPullLoadEnable(true).
		 */
		public void onLoadMore();
	}

	private PullController mPull;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPull = new PullController(this);
		// The list gets its own scroll events through super, because setOnScrollListener is
		// overridden to hand the caller's listener to the controller.
		super.setOnScrollListener(this);
		// Not selectable, and added before any other header.
		addHeaderView(mPull.header, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mPull.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	/** false时不再响应任何下拉、上拉手势 */
	public void setRefreshAble(boolean able) {
		mPull.refreshAble = able;
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.header.setTime(time);
	}

	/** 隐藏下拉刷新头（header仍占位置0） */
	public void removeHeaderView() {
		mPull.removeHeader();
	}

	/** 隐藏"查看更多" */
	public void removeFootView() {
		// Hides only the footer's content and stops pulling up; the footer row stays in the list
		// and in the item count.
		mPull.setPullLoadEnable(false);
	}

	/** 显示"查看更多" */
	public void addFootView() {
		mPull.setPullLoadEnable(true);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mPull.scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mPull.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mPull.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The controller sees each event only to resize the header or footer; ListView still gets
		// the event and scrolls as usual.
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}

	/**
	 * 列表头：可见高度随下拉变化，内容贴底显示。
	 */
	public static class Header extends LinearLayout {
		/**
		 * NORMAL while at or below the content height, READY above it, REFRESHING from release
		 * until stopRefresh.
		 */
		public static final int STATE_NORMAL = 0, STATE_READY = 1,
				STATE_REFRESHING = 2;
		private LinearLayout mContainer;
		private ProgressBar mProgress;
		private TextView mHint;
		private TextView mTime;
		private int mState = STATE_NORMAL;

		public Header(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(HORIZONTAL);
			mContainer.setGravity(Gravity.CENTER);
			int pad = dp(context, 10);
			mContainer.setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context);
			mProgress.setVisibility(View.GONE);
			mContainer.addView(mProgress, new LayoutParams(dp(context, 24), dp(context, 24)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			mHint = new TextView(context);
			mHint.setText("下拉刷新");
			mTime = new TextView(context);
			mTime.setTextSize(12);
			mTime.setVisibility(View.GONE);
			texts.addView(mHint);
			texts.addView(mTime);
			mContainer.addView(texts);
			// 内容高度固定，外层可见高度为0时被裁掉
			addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			mContainer.getLayoutParams().height = getContentHeight();
			// Bottom gravity keeps the content at the lower edge, so a partly pulled header
			// reveals it from the bottom up.
			setGravity(Gravity.BOTTOM);
			// The view is not yet in a list, so this creates its AbsListView layout params with
			// height 0.
			setVisibleHeight(0);
		}

		public void setState(int state) {
			// Skipping an unchanged state keeps the hint from being set again on every move event.
			if (state == mState)
				return;
			mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			if (state == STATE_NORMAL) {
				mHint.setText("下拉刷新");
			} else if (state == STATE_READY) {
				mHint.setText("松开刷新数据");
			} else {
				mHint.setText("正在加载...");
			}
			mState = state;
		}

		public void setTime(String time) {
			mTime.setText("最后更新：" + time);
			// A null time hides the line, so the prefix never shows alone.
			mTime.setVisibility(time == null ? View.GONE : View.VISIBLE);
		}

		public void setVisibleHeight(int height) {
			if (height < 0)
				height = 0;
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			}
			lp.height = height;
			setLayoutParams(lp);
		}

		public int getVisibleHeight() {
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			return lp == null ? 0 : lp.height;
		}

		/** 内容完整显示所需的高度 */
		public int getContentHeight() {
			// Once laid out, the real height is used; before that, measuring without limits gives
			// the natural height the constructor needs.
			if (mContainer.getHeight() > 0)
				return mContainer.getHeight();
			mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return mContainer.getMeasuredHeight();
		}
	}

	/**
	 * 列表尾："查看更多"，上拉时底部留白增大，点击也会加载更多。
	 */
	public static class Footer extends LinearLayout {
		/**
		 * READY once the bottom margin passes the controller's load threshold, LOADING from the
		 * start of a load until it ends.
		 */
		public static final int STATE_NORMAL = 0, STATE_READY = 1,
				STATE_LOADING = 2;
		private LinearLayout mContent;
		private ProgressBar mProgress;
		private TextView mHint;

		public Footer(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mContent = new LinearLayout(context);
			mContent.setOrientation(HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			int pad = dp(context, 10);
			mContent.setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context);
			mProgress.setVisibility(View.GONE);
			mContent.addView(mProgress, new LayoutParams(dp(context, 24), dp(context, 24)));
			mHint = new TextView(context);
			mHint.setText("查看更多");
			mContent.addView(mHint);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		public void setState(int state) {
			mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			if (state == STATE_READY) {
				mHint.setText("松开载入更多");
			} else if (state == STATE_LOADING) {
				mHint.setText("正在加载...");
			} else {
				mHint.setText("查看更多");
			}
		}

		/**
		 * The margin is the blank space opened under the content while pulling up, clamped at 0.
		 */
		public void setBottomMargin(int margin) {
			if (margin < 0)
				margin = 0;
			LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = margin;
			mContent.setLayoutParams(lp);
		}

		public int getBottomMargin() {
			return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}

		public void show(boolean show) {
			// Hides only the inner content; the Footer stays in the list as an empty row.
			mContent.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	static int dp(Context ctx, int dp) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 is 15.5, cast to 15.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 下拉刷新/上拉加载的手势与回弹逻辑，XListView和XExpendListView共用。
	 */
	public static class PullController implements AbsListView.OnScrollListener {
		/**
		 * Drag resistance: 90 px of finger travel changes the header height or footer margin by 50
		 * px.
		 */
		private static final float OFFSET_RADIO = 1.8f;
		private static final int SCROLL_DURATION = 400;
		/**
		 * Tells computeScroll which view the single Scroller drives; a later startScroll takes it
		 * over.
		 */
		private static final int SCROLLBACK_HEADER = 0, SCROLLBACK_FOOTER = 1;

		private final AbsListView mList;
		public final Header header;
		public final Footer footer;
		public IXListViewListener listener;
		public OnScrollListener scrollListener;
		public boolean refreshAble = true;
		private boolean mEnableRefresh = true, mRefreshing = false;
		/**
		 * Loading starts disabled, matching the footer content hidden in the constructor.
		 */
		private boolean mEnableLoad = false, mLoading = false;
		private boolean mHeaderRemoved = false;
		/**
		 * -1 means no gesture is under way; it is set on the first event of a touch and cleared on
		 * release.
		 */
		private float mLastY = -1;
		/**
		 * Latest count from onScroll, header and footer rows included, used to test whether the
		 * last row is visible.
		 */
		private int mTotalItemCount;
		private int mScrollBack;
		private final Scroller mScroller;
		/**
		 * Footer margin past which a release loads more: 50 dp, or 100 px at density 2.
		 */
		private final int mLoadMoreDelta;

		public PullController(AbsListView list) {
			mList = list;
			Context ctx = list.getContext();
			mScroller = new Scroller(ctx, new DecelerateInterpolator());
			mLoadMoreDelta = dp(ctx, 50);
			header = new Header(ctx);
			footer = new Footer(ctx);
			footer.show(false);
			// A click loads more, subject to the same enable and busy checks as a pull.
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}

		public void setPullRefreshEnable(boolean enable) {
			// After removeHeader, enabling is refused, so the hidden header can't be pulled again.
			mEnableRefresh = enable && !mHeaderRemoved;
			if (!mEnableRefresh) {
				header.setVisibleHeight(0);
			}
		}

		public void setPullLoadEnable(boolean enable) {
			mEnableLoad = enable;
			if (enable) {
				// Re-enabling drops any load in progress, so a new one can start.
				mLoading = false;
				footer.setState(Footer.STATE_NORMAL);
			} else {
				footer.setBottomMargin(0);
			}
			footer.show(enable);
		}

		public void removeHeader() {
			mHeaderRemoved = true;
			setPullRefreshEnable(false);
		}

		public void stopRefresh() {
			if (mRefreshing) {
				mRefreshing = false;
				// With mRefreshing cleared first, resetHeaderHeight animates to 0 rather than to
				// the content height.
				resetHeaderHeight();
			}
			header.setState(Header.STATE_NORMAL);
		}

		public void stopLoadMore() {
			mLoading = false;
			footer.setState(Footer.STATE_NORMAL);
		}

		private void startLoadMore() {
			if (!mEnableLoad || mLoading)
				return;
			mLoading = true;
			footer.setState(Footer.STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}

		private void updateHeaderHeight(float delta) {
			// For example, at height 40 a 90 px downward move arrives as a delta of 50 and sets
			// the height to 90.
			header.setVisibleHeight((int) delta + header.getVisibleHeight());
			// While refreshing, the hint stays on loading; otherwise it turns READY as soon as the
			// header passes its content height.
			if (!mRefreshing) {
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? Header.STATE_READY : Header.STATE_NORMAL);
			}
			// Keeps the list at its top row so the growing header stays in view.
			mList.setSelection(0);
		}

		private void resetHeaderHeight() {
			int height = header.getVisibleHeight();
			if (height == 0)
				return;
			// During a refresh, a header at or below its content height is left as it is; only a
			// taller one shrinks back.
			if (mRefreshing && height <= header.getContentHeight())
				return;
			// While refreshing it settles at the content height so the progress stays visible,
			// otherwise at 0; height 180 with content 120 scrolls by -60.
			int finalHeight = mRefreshing ? header.getContentHeight() : 0;
			mScrollBack = SCROLLBACK_HEADER;
			mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
			// The redraw calls computeScroll, which steps the animation.
			mList.invalidate();
		}

		private void updateFooterHeight(float delta) {
			int height = footer.getBottomMargin() + (int) delta;
			if (!mLoading) {
				// READY only past mLoadMoreDelta; while loading, the hint stays on loading.
				footer.setState(height > mLoadMoreDelta ? Footer.STATE_READY
						: Footer.STATE_NORMAL);
			}
			footer.setBottomMargin(height);
		}

		private void resetFooterHeight() {
			int bottomMargin = footer.getBottomMargin();
			if (bottomMargin > 0) {
				mScrollBack = SCROLLBACK_FOOTER;
				mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
				mList.invalidate();
			}
		}

		public void onTouchEvent(MotionEvent ev) {
			if (!refreshAble)
				return;
			// If no down event reached this list, the first event seeds the position so the first
			// delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Only at the top row, and only when the header is already open or the finger
				// moves down, so an upward move shrinks an open header.
				if (mEnableRefresh && mList.getFirstVisiblePosition() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnableLoad && mList.getLastVisiblePosition() == mTotalItemCount - 1
						&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
					// Only when the last row is visible and the margin is open or the finger moves
					// up; the sign is flipped so pulling up enlarges the margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// Every action other than down and move ends the gesture.
				mLastY = -1;
				if (mList.getFirstVisiblePosition() == 0) {
					// A refresh starts only from a header pulled past its content height and only
					// if none is running; the snap-back follows either way.
					if (mEnableRefresh && !mRefreshing
							&& header.getVisibleHeight() > header.getContentHeight()) {
						mRefreshing = true;
						header.setState(Header.STATE_REFRESHING);
						if (listener != null) {
							listener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				if (mList.getLastVisiblePosition() == mTotalItemCount - 1) {
					// A load starts only from a margin past mLoadMoreDelta; the margin collapses
					// whether or not loading started.
					if (mEnableLoad && footer.getBottomMargin() > mLoadMoreDelta) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
			}
		}

		public void computeScroll() {
			// Each step applies the current value to the animated view and asks for another frame,
			// so steps continue until the Scroller finishes.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					header.setVisibleHeight(mScroller.getCurrY());
				} else {
					footer.setBottomMargin(mScroller.getCurrY());
				}
				mList.postInvalidate();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Stored before forwarding, so the release test in onTouchEvent has the current count.
			mTotalItemCount = totalItemCount;
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}
	}
}
