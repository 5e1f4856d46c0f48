/*
 * Extends ListView with a pull-down header driven by its own touch handling. ACTION_DOWN records
 * the start Y only when the first row is visible. Each move grows the header by half the finger's
 * travel, up to REFRESH_PX, and ACTION_UP decides whether to refresh. mRefreshing blocks further
 * pulls until onRefreshComplete is called. Every event still reaches ListView's own handling, so
 * scrolling works as usual.
 */
package cn.solvitia.nm.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh at its top (used by the chats to load older messages). A
 * header row shows the state; pulling it down past REFRESH_PX while the list is at its top and
 * releasing calls OnRefreshListener.onRefresh(), and onRefreshComplete() hides the header again.
 */
public class ChatRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Raw pixels, not dp; since the pull is half the finger's travel, the finger must move 240 px.
	 */
	private static final int REFRESH_PX = 120;

	private final TextView mHeader;
	/**
	 * The header height while loading: 40 dp, for example 80 px at density 2.
	 */
	private int mHeaderHeight;
	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private float mStartY = -1;

	public ChatRefreshListView(Context context) {
		this(context, null);
	}

	public ChatRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		LinearLayout container = new LinearLayout(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(0xFF888888);
		// The header sits in a container at height 0 and is added as a non-selectable header row,
		// so it takes no space until a pull.
		container.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		hideHeader();
		addHeaderView(container, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		hideHeader();
	}

	private void hideHeader() {
		setHeaderHeight(0);
		mHeader.setText("下拉加载更多");
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 means no pull is being tracked for this gesture.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// When a gesture scrolls the list back to its top, the pull is measured from that
				// point on.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// For example, a finger 300 px below the start gives pull 150, so the header
					// is capped at 120 and shows the release text.
					int pull = (int) ((ev.getY() - mStartY) / 2);
					// Moving up or back to the start leaves the header at its last height; only UP
					// or CANCEL hides it.
					if (pull > 0) {
						setHeaderHeight(Math.min(pull, REFRESH_PX));
						mHeader.setText(pull >= REFRESH_PX ? "松开加载更多" : "下拉加载更多");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL never refreshes, even after a full pull.
				boolean pulled = mStartY >= 0 && (ev.getY() - mStartY) / 2 >= REFRESH_PX
						&& ev.getAction() == MotionEvent.ACTION_UP;
				mStartY = -1;
				if (pulled) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeader.setText("正在加载...");
					// The listener runs after the header shows loading. It must lead to
					// onRefreshComplete, since until then mRefreshing stays true and pulls are
					// ignored.
					mListener.onRefresh();
				} else {
					hideHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
