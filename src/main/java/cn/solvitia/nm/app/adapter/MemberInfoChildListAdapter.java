/*
 * Feeds a ListView one row per child of a member, inflating memberinfo_child_item and filling a
 * name and a unit-name TextView from each ChildData. Rows are reused: the two TextViews are looked
 * up once and kept in a ViewHolder in the row's tag. The list is held by reference, so the rows
 * show the caller's list as it is.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.fragment.phonebook.YBT_GetMemberInfoResult;

import java.util.List;

/**
 * The children of a member on the member detail screen: one row a child, its name and its class.
 */
public class MemberInfoChildListAdapter extends BaseAdapter {

	private List<YBT_GetMemberInfoResult.ChildData> list;
	private LayoutInflater inflater;

	public MemberInfoChildListAdapter(List<YBT_GetMemberInfoResult.ChildData> list, Context ctx) {
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly, so they
		// rely on being asked only for positions below this count.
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
		ViewHolder holder;
		// Only a fresh row is inflated and tagged; a recycled row reads its ViewHolder back, which
		// works because every row this adapter returns carries one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.memberinfo_child_item, parent, false);
			holder = new ViewHolder();
			holder.childName = (TextView) convertView.findViewById(R.id.tv_child_name);
			holder.childUnitName = (TextView) convertView.findViewById(R.id.tv_child_unitname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never keeps the previous child's
		// name.
		YBT_GetMemberInfoResult.ChildData child = list.get(position);
		holder.childName.setText(child.childName);
		holder.childUnitName.setText(child.childUnitName);
		return convertView;
	}

	static class ViewHolder {
		TextView childName;
		TextView childUnitName;
	}
}
