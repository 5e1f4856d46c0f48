/*
 * Each row is a LinearLayout built in code: a unit name that fills the spare width and a red count
 * badge. The raw list holds HashMaps, and getView reads the name and the unread count from each
 * one. The badge is shown only for a count that is present and not zero.
 */
package cn.solvitia.nm.app.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the class-zone unit chooser: each map's "unit_name", with its "unit_remindCount"
 * of unread zone news in a red badge when it is above 0.
 */
public class ClasszoneChooseUintListAdapter extends BaseAdapter {
	private ArrayList array;
	private Context context;

	public ClasszoneChooseUintListAdapter(ArrayList array, Context context) {
		this.array = array;
		this.context = context;
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is always a LinearLayout this adapter built, with the name as child 0 and
		// the badge as child 1.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					context.getResources().getDisplayMetrics());
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(context);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			name.setTextColor(context.getResources().getColor(R.color.txt_body));
			// Zero width with weight 1 makes the name take all the width the badge leaves.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView count = new TextView(context);
			count.setTextColor(context.getResources().getColor(R.color.white));
			count.setBackgroundColor(context.getResources().getColor(R.color.red));
			// The badge gets half the row padding on its left and right, and none above or below.
			count.setPadding(pad / 2, 0, pad / 2, 0);
			row.addView(count);
		}
		// Each element must be a HashMap, or the cast throws.
		HashMap item = (HashMap) array.get(position);
		((TextView) row.getChildAt(0)).setText(String.valueOf(item.get("unit_name")));
		TextView count = (TextView) row.getChildAt(1);
		// String.valueOf turns a missing key or null value into "null". For example, Integer 3
		// gives "3" and a visible badge, while 0, "", or no entry hides it.
		String remind = String.valueOf(item.get("unit_remindCount"));
		boolean unread = !remind.equals("null") && !remind.equals("0") && remind.length() > 0;
		count.setText(unread ? remind : "");
		// Text and visibility are set in both cases because a recycled row may still show another
		// unit's badge.
		count.setVisibility(unread ? View.VISIBLE : View.GONE);
		return row;
	}
}
