/*
 * An ExpandableListView with XListView's pull-to-refresh header and load-more footer. A shared
 * XListView.PullController holds both views and the listener, and this class forwards touch
 * events, scroll callbacks and computeScroll to it. Because the list registers itself as its own
 * scroll listener, a caller's scroll listener is kept in the controller instead.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.solvitia.nm.app.xlistview.XListView;

/**
 * 可下拉刷新的ExpandableListView，手势与列表头尾同XListView。
 */
public class XExpendListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private XListView.PullController mPull;
	private boolean mFooterAdded = false;

	public XExpendListView(Context context) {
		super(context);
		init();
	}

	public XExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XExpendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPull = new XListView.PullController(this);
		// Calls super because this class's own setOnScrollListener stores listeners in the
		// controller instead of installing them.
		super.setOnScrollListener(this);
		// Added once at construction, before any adapter, and not selectable as a row.
		addHeaderView(mPull.header, null, false);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Added with the first adapter only, so setting a new adapter does not stack footers.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mPull.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXExpendListViewListener(IXListViewListener l) {
		mPull.listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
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

	/** 隐藏"查看更多" */
	public void removeFootView() {
		// The footer view stays in the list; only load-more is switched off in the controller.
		mPull.setPullLoadEnable(false);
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
		// The controller sees each touch first, and the event then still goes through normal list
		// handling.
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}
}
