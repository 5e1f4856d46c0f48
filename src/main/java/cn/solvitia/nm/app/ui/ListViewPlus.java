/*
 * A ListView that measures to the full height of all its rows, for nesting inside another
 * scrolling view.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按内容撑满高度的ListView，用于嵌在其他列表中。
 */
public class ListViewPlus extends ListView {

	public ListViewPlus(Context context) {
		super(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold (its low 30 bits) makes the list measure
		// every row rather than fill a bounded height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
