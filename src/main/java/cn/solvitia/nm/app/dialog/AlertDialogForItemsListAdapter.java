/*
 * Shows each string of the array as one padded TextView row, building the TextView once and
 * reusing it when recycled.
 */
package cn.solvitia.nm.app.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/** The rows of an item-chooser dialog: one line of text per item. */
public class AlertDialogForItemsListAdapter extends BaseAdapter {
	private String[] array;
	private Context context;

	public AlertDialogForItemsListAdapter(String[] array, Context context) {
		this.array = array;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list; getItem and getView index the array directly.
		return array == null ? 0 : array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Padding, size and colour are set only on a new view; a recycled TextView already has
		// them, and only its text changes.
		if (tv == null) {
			tv = new TextView(context);
			// 14 dp is converted to pixels with the display density; at density 2 it gives 28
			// pixels on each side.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					context.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(context.getResources().getColor(R.color.txt_body));
		}
		tv.setText(array[position]);
		return tv;
	}
}
