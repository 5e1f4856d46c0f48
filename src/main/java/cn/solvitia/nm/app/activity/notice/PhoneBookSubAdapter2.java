/*
 * Adapts a list of PhoneBookGroupBean groups and their PhoneBookItemBean members to an
 * ExpandableListView with check boxes for choosing contacts. Each member's selectFlag is 0 or 1.
 * Each group's selectFlag is 0 (none), 1 (all) or 2 (partial) and is kept in step by
 * setItemSelectChange and setGroupSelectChange. Both send the change in selected count, not a
 * total, to ISelectItem.notifyItemCount. Members whose accountId appears in contentdatas are drawn
 * checked and disabled. The public group field must be assigned before the list is shown; only
 * getGroupCount tolerates it being null.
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
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class PhoneBookSubAdapter2 extends BaseExpandableListAdapter {

	private Context ctx;
	public List<PhoneBookGroupBean> group;
	private LayoutInflater inflater;
	public int selectItemCount = 0;
	public ISelectItem listener;
	public int logo_res_id;
	/**
	 * May be null; isContentThis then treats no member as already present.
	 */
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas;//记录群里已经有的成员

	public class GroupHolder {
		public ImageView logo;
		public TextView name;
		public CheckBox check;
		public ImageView arrow;
	}

	/**
	 * Cached on each recycled child row through setTag so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ChildViewHolder {

		ImageView iv_face;
		TextView tv_ChildName;
		CheckBox check;
	}

	public PhoneBookSubAdapter2(Context ctx, ISelectItem listener, YBT_GetQunMemberResult.QunMemberResultStruct contents) {
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.contentdatas = contents;
		this.listener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getMemberItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Positions index straight into group and its member list, so both must stay unchanged
		// while the list is displayed.
		PhoneBookItemBean item = (PhoneBookItemBean) getChild(groupPosition, childPosition);
		PhoneBookGroupBean onegroup = (PhoneBookGroupBean)getGroup(groupPosition);
		ChildViewHolder holder;
		int studentOrder = 0;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item_person_withcheckbox, null);
			holder = new ChildViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.face);
			holder.tv_ChildName = (TextView) convertView.findViewById(R.id.name);
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) { //老师
			holder.tv_ChildName.setText(item.getName() + "老师");
		} else {
			// Non-teachers are labelled by student name plus first or second contact, depending on
			// whether getLxrOrder() is 1.
			if(item.getLxrOrder()==1){
				holder.tv_ChildName.setText(item.getStudentName() + "家长 "+"第一联系人");
			}else{
				holder.tv_ChildName.setText(item.getStudentName() + "家长 "+"第二联系人");
			}
		}

		if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) { //老师
			studentOrder = 1;
		}
		holder.iv_face.setTag("face");
		// An accountId that is null, "0" or empty marks a member without an active account. The
		// null test must come first so the later calls cannot throw.
		if (item.getAccountId() == null || item.getAccountId().equals("0") ||  item.getAccountId().length() <= 0) {//未使用
			if (studentOrder == 1) {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
			} else if (studentOrder == 0) {// 另有家长没有使用的图标
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
			}
		} else {
			// A face URL shorter than 5 characters is ignored, and the teacher or parent default
			// icon is shown instead.
			if (item.getFace_url() != null && item.getFace_url().length() >= 5) {
				ImageLoading.from(ctx).displayImage(holder.iv_face,item.getFace_url(),R.drawable.face);
			} else {
				if (studentOrder == 1) {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
				} else if (studentOrder == 0) {// 家长小头像
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face));
				}
			}
		}

		//checkbox的显示
		if(!onegroup.canSelect){
			holder.check.setVisibility(View.GONE);
		}else{
			holder.check.setVisibility(View.VISIBLE);
		}
		// Members already in contentdatas are forced checked and disabled, and their own
		// selectFlag is not shown. Other members show their selectFlag.
		if(isContentThis(onegroup.getMember_list().get(childPosition).getAccountId())){
			holder.check.setChecked(true);
			holder.check.setEnabled(false);
			convertView.setClickable(false);
		}else{
			holder.check.setEnabled(true);
			if(onegroup.getMember_list().get(childPosition).selectFlag==0)
				holder.check.setChecked(false);
			else
				holder.check.setChecked(true);
		}
		
		// Row views are recycled, so positions are stored as tags and the listener is re-attached
		// on every bind. A click then acts on the row currently shown, not the one first inflated.
		holder.check.setTag(R.string.tag1, groupPosition);
		holder.check.setTag(R.string.tag2, childPosition);
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int groupid = (Integer)v.getTag(R.string.tag1);
				int childid = (Integer)v.getTag(R.string.tag2);
				setItemSelectChange(groupid,childid);
			}
		});
		return convertView;
	}

	/**
	 * Toggles one member and reports a delta of +1 or -1. It then scans the group: if any member
	 * differs from the new flag, the group becomes 2 (partial). Otherwise the group takes the
	 * flag. Example: members 1,0,0; toggling the second gives 1,1,0, so the group becomes 2 and +1
	 * is reported.
	 */
	public void setItemSelectChange(int GroupId, int childitem) {
		String msg = String.format("group=%d child=%d",GroupId,childitem);
		YBTLog.d("ybt",msg);
		int flag;
		int count = 0;
		PhoneBookItemBean item = group.get(GroupId).getMemberItem(childitem);
		flag = item.selectFlag == 0 ? 1 : 0;
		item.selectFlag = flag;
		if(flag==1)
			++count;
		else
			--count;
		for(PhoneBookItemBean one : group.get(GroupId).getMember_list()){
			if(one.selectFlag != flag){
				group.get(GroupId).selectFlag = 2;
				if(listener != null)
					listener.notifyItemCount(count);
				return;
			}
		}
		group.get(GroupId).selectFlag = flag;
		if(listener != null)
			listener.notifyItemCount(count);
	}
	
	/**
	 * Linear scan comparing accountId with each member of contentdatas.memberDatas. Returns false
	 * when contentdatas or its member list is null.
	 */
	public boolean isContentThis(String accountId){
		if(contentdatas == null)
			return false;
		else if(contentdatas != null && contentdatas.memberDatas != null){
			for(int i=0; i<contentdatas.memberDatas.size(); i++){
				YBTLog.d("ybt", "accountid=" + accountId + " list=" + contentdatas.memberDatas.get(i).accountId);
				if(contentdatas.memberDatas.get(i).accountId.equals(accountId))
					return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the group's stored member count rather than the list size, so the two must agree or
		// getChildView can index past the list.
		return group.get(groupPosition).getMember_count();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	/**
	 * All ids are 0 and hasStableIds is false, so the list cannot track rows by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		PhoneBookGroupBean onegroup = (PhoneBookGroupBean)getGroup(groupPosition);
		GroupHolder groupholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item_withcheckbox, null);
			groupholder = new GroupHolder();
			groupholder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
			groupholder.name = (TextView) convertView.findViewById(R.id.item_name);
			groupholder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
			groupholder.arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
			convertView.setTag(groupholder);
		} else {
			groupholder = (GroupHolder) convertView.getTag();
		}

		groupholder.logo.setImageResource(logo_res_id);
		groupholder.name.setText(onegroup.getunitName());

		if (isExpanded) {
			groupholder.arrow.setImageResource(R.drawable.arrow_open);
		} else {
			groupholder.arrow.setImageResource(R.drawable.arrow_close);
		}
		
		// Group check box rendering: 1 is checked, 0 unchecked, and any other value (2) unchecked
		// with the partial-selection drawable.
		if(onegroup.selectFlag == 1){ //选择
			groupholder.check.setChecked(true);
			groupholder.check.setButtonDrawable(R.drawable.checkbox_selector);
		}else if(onegroup.selectFlag == 0){ //非选择
			groupholder.check.setChecked(false);
			groupholder.check.setButtonDrawable(R.drawable.checkbox_selector);
		}else{ //半选
			groupholder.check.setChecked(false);
			groupholder.check.setButtonDrawable(R.drawable.not_all_select);
		}
		
		if(!onegroup.canSelect){
			groupholder.check.setVisibility(View.GONE);
		}else{
			groupholder.check.setVisibility(View.VISIBLE);
		}
		groupholder.check.setClickable(false);
		groupholder.check.setTag(onegroup);
		groupholder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking cycles the group: 0 becomes 1, 1 becomes 0, and partial (2) becomes 1,
				// so a partial group is always completed rather than cleared.
				CheckBox cb = (CheckBox)v;
				PhoneBookGroupBean group = (PhoneBookGroupBean)v.getTag();
				YBTLog.d("ybt", group.getunitName());
				if(group.selectFlag == 0){
					group.selectFlag = 1;
					cb.setChecked(true);
				}else if(group.selectFlag == 1){
					group.selectFlag = 0;
					cb.setChecked(false);
				}else if(group.selectFlag == 2){
					group.selectFlag = 1;
					cb.setChecked(true);
					cb.setBackgroundColor(Color.WHITE);
				}
				setGroupSelectChange(group);
			}
		});
		return convertView;
	}

	/**
	 * Applies the group's flag to every member and counts only members that actually change.
	 * Example: 5 members with 2 selected, group set to 1, gives +3; set to 0 from that state gives
	 * -2. A partial flag returns without any change or notification.
	 */
	public void setGroupSelectChange(PhoneBookGroupBean group){
		int count = 0;
		int flag;
		if(group.selectFlag == 1){
			flag = 1;
		}else if(group.selectFlag == 0)
			flag = 0;
		else
			return;
		for(PhoneBookItemBean item : group.getMember_list()){
			if(item.selectFlag != flag){
				item.selectFlag = flag;
				if(flag == 1){
					++count;
					continue;
				}
				--count;
			}
		}
		if(listener != null)
			listener.notifyItemCount(count);
	}

	/**
	 * Records the expanded state on the bean itself, so callers can read Expand from the data
	 * list.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		group.get(groupPosition).Expand = false;
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		group.get(groupPosition).Expand = true;
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
