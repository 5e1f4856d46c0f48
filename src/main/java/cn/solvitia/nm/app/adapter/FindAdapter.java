/*
 * Adapter over the user's apps that shows only each AppInfoBean's name; the list is held by
 * reference, and a null list counts as empty.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.AppInfoBean;

import java.util.List;

/**
 * 发现 - 我的应用 list: one row per app, showing its name. Clicks are handled by the list's owner.
 */
public class FindAdapter extends BaseAdapter {
	private List<AppInfoBean> list;
	private LayoutInflater inflater;

	public FindAdapter(List<AppInfoBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_app_item, null);
		}
		// No holder is kept, so the text view is looked up each time; the name is set on every
		// call, so a recycled row shows the current app.
		TextView tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
		tv_app_name.setText(list.get(position).getName());
		return convertView;
	}
}
