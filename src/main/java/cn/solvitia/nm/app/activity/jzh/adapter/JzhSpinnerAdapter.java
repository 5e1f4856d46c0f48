/*
 * Feeds a Spinner from a list of strings, one TextView row for each string. getView and
 * getDropDownView both go through bindText and differ only in the platform layout they inflate, so
 * the closed spinner and its open list show the same text in different row styles.
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner of the meeting status filters (全部/未开始/进行中/已结束), one line of text a row.
 */
public class JzhSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private LayoutInflater inflater;
	private List<String> datas;

	public JzhSpinnerAdapter(Context ctx, List<String> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(ctx);
	}

	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids hold only while the list order stays the same.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return bindText(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindText(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bindText(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. The cast below relies on both
			// platform layouts having a TextView as their root.
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(datas.get(position));
		return convertView;
	}
}
