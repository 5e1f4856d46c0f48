/*
 * Drives an expandable list of phone book groups and their members, each with a checkbox.
 * Selection state lives in the shared beans: members carry a selectFlag of 0 or 1, and groups
 * carry 0, 1 or 2, where 2 means only some members are selected. selectItemCount keeps the number
 * of selected members and is pushed to the ISelectItem listener. Members already found in
 * contentdatas are shown checked and cannot be toggled. Member and group clicks both end in
 * filterGroup, which limits selection to groups of one group type and then redraws the list.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class SendNoticeAdp extends BaseExpandableListAdapter {

	private Context ctx;
	private int mScreentWidth;
	private LayoutInflater inflater;
	/**
	 * Group beans are changed in place, so any caller holding the same list sees the selection
	 * flags change.
	 */
	public List<PhoneBookGroupBean> g_group;
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas;
	public ISelectItem selectListener;
	/**
	 * Starts as the number of members whose selectFlag is already 1, then moves by one for each
	 * member toggled.
	 */
	public int selectItemCount = 0;
	public List<String> contentItemListIds;
	public int Status = 0;
	/**
	 * Counts the members that are already selected but does not notify anyone, because this
	 * constructor leaves selectListener null. A null group list is replaced with
	 * UserMethod.getPhoneBookClone().
	 */
	public SendNoticeAdp(Context ctx, int mScreentWidth,
			YBT_GetQunMemberResult.QunMemberResultStruct contentdatas2,
			List<PhoneBookGroupBean> g_group2) {
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.mScreentWidth = mScreentWidth;
		this.contentdatas = contentdatas2;
		if(g_group2==null){
			this.g_group =UserMethod.getPhoneBookClone();
		} else
		{
			this.g_group = g_group2;
		}

		for (PhoneBookGroupBean group : this.g_group) {
			for (PhoneBookItemBean item:group.getMember_list()) {
				if (item.selectFlag == 1) {
					selectItemCount++;
				}
			}
		}
	}

	/**
	 * Same setup as the other constructor, but it also reports the starting count to the listener
	 * right away.
	 */
	public SendNoticeAdp(Context ctx, int mScreentWidth,
			YBT_GetQunMemberResult.QunMemberResultStruct contentdatas2,
			List<PhoneBookGroupBean> g_group2, ISelectItem listener) {
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.mScreentWidth = mScreentWidth;
		this.contentdatas = contentdatas2;
		if(g_group2==null){
			this.g_group =UserMethod.getPhoneBookClone();
		} else
		{
			this.g_group = g_group2;
		}

		for (PhoneBookGroupBean group : this.g_group) {
			for (PhoneBookItemBean item:group.getMember_list()) {
				if (item.selectFlag == 1) {
					selectItemCount++;
				}
			}
		}
		this.selectListener = listener;
		if (selectListener != null)
			selectListener.notifyItemCount(selectItemCount);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return g_group.get(groupPosition).getMemberItem(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are only child positions, so the same id repeats in every group; hasStableIds
		// returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		List<PhoneBookItemBean> items = g_group.get(groupPosition)
				.getMember_list();
		PhoneBookItemBean item = items.get(childPosition);
		PhoneBookGroupBean group = g_group.get(groupPosition);

		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonebook_viewer_item, null);
			holder = new ChildViewHolder();
			holder.flag = 0;

			holder.iv_face = (ImageView) convertView
					.findViewById(R.id.iv_phonebook_face);
			holder.tv_ChildName = (TextView) convertView
					.findViewById(R.id.adp_child_tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.adp_child_tv_phone);
			holder.cb_checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.tv_ChildName.setText(item.getName());
		holder.tv_phone.setVisibility(View.GONE);
		holder.cb_checkBox.setClickable(true);

		// Hides the checkbox for groups that filterGroup has marked as not selectable.
		if (!group.canSelect) {
			holder.cb_checkBox.setVisibility(View.GONE);

		} else {
			holder.cb_checkBox.setVisibility(View.VISIBLE);

		}

		// Members already in contentdatas are always shown checked, whatever their selectFlag
		// says.
		if (isContentThis(g_group.get(groupPosition).getMember_list()
				.get(childPosition).getAccountId())) {
			holder.cb_checkBox.setChecked(true);
			convertView.setClickable(false);
		} else

		{

			// Any selectFlag other than 0 shows as checked.
			if (g_group.get(groupPosition).getMember_list()
					.get(childPosition).selectFlag == 0) {
				holder.cb_checkBox.setChecked(false);
			} else {
				holder.cb_checkBox.setChecked(true);
			}

		}

		// Loads the avatar only when the URL is longer than 7 characters; otherwise it shows the
		// default face drawable.
		if (item.getFace_url() != null && item.getFace_url().length() > 7) {
			ImageLoading.from(ctx).displayImage(holder.iv_face,
					item.getFace_url(),
					R.color.transparent);
		} else {
			holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.face));
		}

		// The click listener reads the group and child positions from these tags when it is
		// clicked.
		holder.cb_checkBox.setTag(R.string.tag1, groupPosition);
		holder.cb_checkBox.setTag(R.string.tag2, childPosition);

		holder.cb_checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int groupid = (int) v.getTag(R.string.tag1);
				int childid = (int) v.getTag(R.string.tag2);
				// Clicking an existing member checks the box again and returns, so selectItemCount
				// stays unchanged.
				if (isContentThis(g_group.get(groupid).getMember_list()
						.get(childid).getAccountId())) {
					((CheckBox) v).setChecked(true);
					return;
				}
				setItemSelectChange(groupid, childid);
			}
		});
		return convertView;
	}

	/**
	 * Flips one member's flag, changes the count by one and notifies the listener, then works out
	 * the group state. Example: in a group of 3 with none selected, selecting one sets the group
	 * to 2 (half-selected); once all 3 are selected, the group becomes 1.
	 */
	public void setItemSelectChange(int GroupId, int childitem) {
		YBTLog.d("ybt", String.format("group=%d child=%d", GroupId,
				childitem));

		PhoneBookItemBean item = g_group.get(GroupId).getMemberItem(childitem);
		int flag;
		flag = item.selectFlag == 0 ? 1 : 0;

		/* 标志取反 */
		item.selectFlag = flag;

		if (flag == 1)
			selectItemCount++;
		else
			selectItemCount--;

		if (selectListener != null)
			selectListener.notifyItemCount(selectItemCount);

		// 判断子节点是否全部一致
		for (PhoneBookItemBean one : g_group.get(GroupId)
				.getMember_list()) {

			if (one.selectFlag != flag) {
				/* 组节点设置为半选 */
				g_group.get(GroupId).selectFlag = 2;
				filterGroup();
				return;
			}
		}

		// 组节点与子节点状态一致
		g_group.get(GroupId).selectFlag = flag;
		filterGroup();
	}

	/**
	 * Scans contentdatas.memberDatas one by one and compares each accountId with equals. It
	 * returns false when contentdatas or its member list is null.
	 */
	public boolean isContentThis(String accountId) {

		if (contentdatas == null)
			return false;
		if (contentdatas.memberDatas != null) {
			for (int i = 0; i < contentdatas.memberDatas.size(); i++) {
				YBTLog.d("ybt",
						"accountid=" + accountId + " list="
								+ contentdatas.memberDatas.get(i).accountId);
				if (contentdatas.memberDatas.get(i).accountId.equals(accountId)) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;

		if (g_group == null) {
			count = 0;
		} else {
			PhoneBookGroupBean groupbean = g_group.get(groupPosition);
			// Uses the group's stored member count, while getChildView indexes getMember_list(),
			// so the two must agree.
			count = groupbean.getMember_count();

		}
		return count;

	}

	@Override
	public Object getGroup(int groupPosition) {

		return g_group.get(groupPosition);

	}

	@Override
	public int getGroupCount() {

		return g_group == null ? 0 : g_group.size();

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonebook_view_group_item,
					null);
			holder = new GroupViewHolder();
			holder.tv_GroupName = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.tv_GroupCount = (TextView) convertView
					.findViewById(R.id.group_count);
			holder.cb_GroupSelect = (CheckBox) convertView
					.findViewById(R.id.cb_groupSelect);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		PhoneBookGroupBean group = g_group.get(groupPosition);

		// Group flag 1 shows checked, 0 shows unchecked, and any other value (2) shows unchecked
		// on a dark gray background to mark a half-selected group.
		if (group.selectFlag == 1) {
			holder.cb_GroupSelect.setChecked(true);
			holder.cb_GroupSelect.setBackgroundColor(Color.TRANSPARENT);
		} else if (group.selectFlag == 0) {
			holder.cb_GroupSelect.setChecked(false);
			holder.cb_GroupSelect.setBackgroundColor(Color.TRANSPARENT);
		} else {
			holder.cb_GroupSelect.setChecked(false);
			holder.cb_GroupSelect.setBackgroundColor(Color.DKGRAY);
		}

		if (!group.canSelect) {
			holder.cb_GroupSelect.setVisibility(View.GONE);

		} else {
			holder.cb_GroupSelect.setVisibility(View.VISIBLE);
		}

		// setOnClickListener below turns clickability back on, as it does for any Android view.
		holder.cb_GroupSelect.setClickable(false);
		// The listener takes the group bean from this tag rather than from a captured position.
		holder.cb_GroupSelect.setTag(group);
		holder.tv_GroupName.setText(g_group.get(groupPosition).getunitName());

		String tmp = String.format("(%d人)", g_group.get(groupPosition)
				.getMember_count());

		holder.tv_GroupCount.setText(tmp);
		holder.cb_GroupSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;

				PhoneBookGroupBean group = (PhoneBookGroupBean) view.getTag();
				YBTLog.d("ybt", group.getunitName());
				// 自己实现半全选
				if (group.selectFlag == 0) {
					group.selectFlag = 1;
					cb.setChecked(true);
				} else if (group.selectFlag == 1) {
					group.selectFlag = 0;
					cb.setChecked(false);
				} else if (group.selectFlag == 2) {
					group.selectFlag = 1;
					cb.setChecked(true);
					cb.setBackgroundColor(Color.WHITE);
				}
				// Pushes the new group state down to the members first, so the count sent to the
				// listener is already updated.
				setGroupSelectChange(group);
				if (selectListener != null)
					selectListener.notifyItemCount(selectItemCount);
			}
		});
		
		// Class groups get a white background; every other group type gets the notice background
		// colour.
		if(g_group.get(groupPosition).getGroup_type()==PhoneBookGroup_table.GROUP_CLASS)
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}else
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.notice_background));
		}

		return convertView;
	}

	/**
	 * Only group flags 0 and 1 are applied to the members; any other value returns without
	 * changing anything or calling filterGroup. The count moves only for members whose flag
	 * actually changes. Example: a group of 5 with 2 selected, set to 1, adds 3.
	 */
	public void setGroupSelectChange(PhoneBookGroupBean group) {
		
		int flag=-1;
		if (group.selectFlag == 1 ) {
			flag=1;
		}
		else if(group.selectFlag == 0)
		{
			flag=0;
		}
		else
		{
			return;
		}
		for (PhoneBookItemBean item : group.getMember_list()) {

			if (item.selectFlag != flag) {
				item.selectFlag = flag;
				if (flag == 1)
				{
					selectItemCount++;
				}
				else
				{
					selectItemCount--;
				}
			}
		}
		filterGroup();
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip findViewById.
	 */
	private class ChildViewHolder {

		ImageView iv_face;
		TextView tv_ChildName;
		TextView tv_phone;
		CheckBox cb_checkBox;
		public int flag;
	}

	private class GroupViewHolder {

		TextView tv_GroupName;
		TextView tv_GroupCount;
		CheckBox cb_GroupSelect;
		public int flag;
	}

	/**
	 * Takes the group type of the first group in list order whose flag is nonzero, with -1 meaning
	 * nothing is selected. With nothing selected, every group is selectable; otherwise only groups
	 * of that same type are. notifyDataSetChanged then redraws rows so the hidden checkboxes take
	 * effect.
	 */
	public void filterGroup() {

		int currentFlag = -1;
		for (PhoneBookGroupBean onegroup : g_group) {
			if (onegroup.selectFlag != 0) {
				currentFlag = onegroup.getGroup_type();
				break;
			}
		}

		if (currentFlag == -1) {

			for (PhoneBookGroupBean onegroup : g_group) {
				onegroup.canSelect = true;
			}

		} else {
			for (PhoneBookGroupBean onegroup : g_group) {
				if (currentFlag != onegroup.getGroup_type()) {
					onegroup.canSelect = false;
				} else {
					onegroup.canSelect = true;
				}
			}

		}

		notifyDataSetChanged();
	}
}
