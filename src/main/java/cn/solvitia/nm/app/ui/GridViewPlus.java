/*
 * A GridView that grows to the full height of its rows instead of scrolling, and holds an int the
 * caller tags with its outer row.
 */
package cn.solvitia.nm.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按内容撑满高度的GridView，用于嵌在ListView或ScrollView中。
 * groupid记录它所在的外层列表行。
 */
public class GridViewPlus extends GridView {

	/**
	 * Only stored for callers; the grid itself never reads it.
	 */
	private int groupid;

	public GridViewPlus(Context context) {
		super(context);
	}

	public GridViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a spec can carry, under AT_MOST, makes the grid measure all rows and
		// take their total height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
