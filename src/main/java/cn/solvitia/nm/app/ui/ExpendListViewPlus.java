/*
 * An ExpandableListView that measures to the full height of its content, so it can sit inside
 * another scrolling view without scrolling itself.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动、按内容撑满高度的ExpandableListView，用于嵌在其他列表中。
 */
public class ExpendListViewPlus extends ExpandableListView {

	public ExpendListViewPlus(Context context) {
		super(context);
	}

	public ExpendListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpendListViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// it can carry; under AT_MOST every row is measured and the height becomes their sum.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
