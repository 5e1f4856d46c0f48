/*
 * Expandable list adapter for phone book groups: each group row shows a logo, a name and an
 * open/closed arrow, and each child row shows a person with a face image and a checkbox. Tapping a
 * child checkbox flips that member's selectFlag and reports +1 or -1 to listener. Members found in
 * contentdatas are shown checked and cannot be toggled. Expanding or collapsing a group writes
 * Expand back onto the shared bean, so the owning PhoneBookViewerAdp can restore it. The owner
 * sets group and logo_res_id before the list draws.
 */
package cn.solvitia.nm.app.fragment.phonebook;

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
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class PhoneBookViewerSubAdp extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	public int logo_res_id;
	public List<PhoneBookGroupBean> group;
	public int selectItemCount=0;
	public ISelectItem listener;
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas;

	public PhoneBookViewerSubAdp(Context ctx , ISelectItem listener,YBT_GetQunMemberResult.QunMemberResultStruct contentdatas) {

		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.contentdatas=contentdatas;
		this.listener=listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are read by position through getMemberItem. getChildrenCount uses
		// getMember_count, and getChildView also indexes getMember_list, so all three must agree
		// for every position.
		return group.get(groupPosition).getMemberItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PhoneBookItemBean bean = (PhoneBookItemBean) getChild(groupPosition,
				childPosition);
		final PhoneBookGroupBean onegroup = (PhoneBookGroupBean) getGroup(groupPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item_person_withcheckbox, null);
			holder = new ChildViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.face);
			holder.tv_ChildName = (TextView) convertView
					.findViewById(R.id.name);			

			holder.check = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Teachers show their name with a teacher suffix. Everyone else shows the student's name
		// with a parent label: first contact when getLxrOrder is 1, second contact for any other
		// value.
		if (bean.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
			holder.tv_ChildName.setText(bean.getName()+"老师");
		} else {
			if (bean.getLxrOrder()==1) holder.tv_ChildName.setText(bean.getStudentName()+"家长 第一联系人");
			else {
				holder.tv_ChildName.setText(bean.getStudentName()+"家长 第二联系人");
			}
		}
		holder.iv_face.setTag("face");
		// A person counts as having an account only when accountId is non-null, non-empty and not
		// "0". Only then is a remote face loaded, and only when the URL has at least 5 characters,
		// with R.drawable.face as the placeholder. Without a usable URL the teacher or generic
		// icon is shown, and without an account the "nouse" variants are shown.
		if(bean.getAccountId()!=null&&!bean.getAccountId().equals("0")&&bean.getAccountId().length()>0){
	         String tempUrl = bean.getFace_url();
	         if (tempUrl!=null&&tempUrl.length()>=5) {
				ImageLoading.from(ctx).displayImage(holder.iv_face, bean.getFace_url(),
				 R.drawable.face);
			} else if (bean.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
			} else{
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face));
			}
		}
		else{		
			if (bean.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
			} else{
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
			}
		}
		
		if(!onegroup.canSelect){
			holder.check.setVisibility(View.GONE);
		}else{
			holder.check.setVisibility(View.VISIBLE);
		}
		
		
		// Members already in contentdatas are forced checked and made non-clickable. The else
		// branch restores clickability because a recycled row may last have shown such a member.
		if(isContentThis(onegroup.getMember_list().get(childPosition).getAccountId())){
			holder.check.setChecked(true);
			holder.check.setClickable(false);
			holder.check.setFocusable(false);
		}else{
			holder.check.setClickable(true);
			holder.check.setFocusable(true);			
			if (onegroup.getMember_list().get(childPosition).selectFlag == 0) {
				holder.check.setChecked(false);
			} else {
				holder.check.setChecked(true);
			}
			// Positions are stored as tags on the checkbox, so the click handler reads the
			// position of the row the view currently shows instead of one captured when the
			// handler was created.
			holder.check.setTag(R.string.tag1, groupPosition);
			holder.check.setTag(R.string.tag2, childPosition);
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int groupid = (Integer) v.getTag(R.string.tag1);
					int childid = (Integer) v.getTag(R.string.tag2);

					setItemSelectChange(groupid, childid);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Flips selectFlag from 0 to 1, or from any non-zero value to 0, and reports the change as one
	 * step. For example, a member with flag 0 becomes 1 and the listener receives +1; flag 1
	 * becomes 0 and the listener receives -1.
	 */
	public void setItemSelectChange(int GroupId, int childitem) {
		int NewStatus;
		int addCount=0;
		String msg=String.format("group=%d child=%d", GroupId,childitem);
		YBTLog.d("ybt", msg);
		PhoneBookItemBean item =group.get(GroupId).getMemberItem(childitem);
		NewStatus= item.selectFlag == 0 ? 1 : 0;
		item.selectFlag=NewStatus;
		if (NewStatus==1) addCount++;
		else addCount--;
		
		if (listener!=null){
			listener.notifyItemCount(addCount);
		}
	}
	
	/**
	 * Same lookup as the outer adapter's isContentThis, but it logs every id it compares, once per
	 * member for each bound child row.
	 */
	public boolean isContentThis(String accountId){
		if (this.contentdatas==null) return false;
		if (contentdatas.memberDatas==null) return false;
		for(int i=0;i<contentdatas.memberDatas.size();i++){
			YBTLog.d("ybt", "accountid="+accountId+" list="+contentdatas.memberDatas.get(i).accountId);
			if (contentdatas.memberDatas.get(i).accountId.equals(accountId)){
				return true;
			}
		}
		return false;	
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final PhoneBookGroupBean onegroup = (PhoneBookGroupBean) getGroup(groupPosition);
		GroupHolder groupholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item_withcheckbox, null);
			groupholder = new GroupHolder();
			groupholder.logo = (ImageView) convertView
					.findViewById(R.id.item_logo);
			groupholder.name = (TextView) convertView
					.findViewById(R.id.item_name);
			groupholder.check = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			groupholder.arrow = (ImageView) convertView
					.findViewById(R.id.item_arrow);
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
		// selectFlag 1 shows the box checked on white and 0 unchecked on white. Any other value,
		// such as 2 for a partly selected group, shows it unchecked on dark gray.
		if (onegroup.selectFlag==1) {//如果被选中
			groupholder.check.setChecked(true);
			groupholder.check.setBackgroundColor(Color.WHITE);
			
		} else if(onegroup.selectFlag==0){	//班级没有被选中
			groupholder.check.setBackgroundColor(Color.WHITE);
			groupholder.check.setChecked(false);						
		} else{		//选中了班级中学生某人时
			groupholder.check.setChecked(false);
			groupholder.check.setBackgroundColor(Color.DKGRAY);
		}
		// The group checkbox is hidden, so the handler below runs only if the box is shown again.
		// The handler moves the flag from 0 to 1, from 1 to 0, or from 2 to 1, then pushes the new
		// state to the members.
		groupholder.check.setVisibility(View.GONE);
		groupholder.check.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				CheckBox mye = (CheckBox)v;
				final PhoneBookGroupBean groupBean = (PhoneBookGroupBean)v.getTag();
				YBTLog.d("ybt", groupBean.getunitName());
				if(groupBean.selectFlag==0){//如果是没被选中的，设置成选中
					groupBean.selectFlag=1;
					mye.setChecked(true);
				}
				else if(groupBean.selectFlag==1){//如果是选中的，设置成没有选中的
					groupBean.selectFlag = 0;
					mye.setChecked(false);

				}
				else if(groupBean.selectFlag==2){//如果是部分选中，则所有人都设置成选中
					
					groupBean.selectFlag=1;
					mye.setChecked(true);
					mye.setBackgroundColor(Color.WHITE);

				}
				setGroupSelectChange(groupBean);
			}
		});
		return convertView;
	}
	/**
	 * Copies a group flag of 0 or 1 onto every member whose flag differs, counting only the
	 * members that actually change. Any other flag returns without changing anything or notifying.
	 * For example, with five members of whom two are already selected, flag 1 flips three members
	 * and the listener receives +3.
	 */
	public void setGroupSelectChange(PhoneBookGroupBean group){ 
		int newStatus;
		int addCount=0;
		
		if(group.selectFlag==1){
			newStatus = 1;
		}else if(group.selectFlag==0){			
			newStatus = 0;
		}else{
			return;
		}
			
		for(PhoneBookItemBean item : group.getMember_list()){
			if(item.selectFlag!=newStatus){
				item.selectFlag = newStatus;
				if (newStatus==1) addCount++;
				else addCount--;
			}
		}
		if (this.listener!=null){
			listener.notifyItemCount(addCount);
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder {
		public ImageView logo;
		public TextView name;
		public ImageView arrow;
		public CheckBox check;
	}


	private class ChildViewHolder {
		CheckBox check;
		ImageView iv_face;
		TextView tv_ChildName;
	}
	/**
	 * Clears Expand so PhoneBookViewerAdp.getView does not re-expand this group on rebind.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		group.get(groupPosition).Expand=false;
		super.onGroupCollapsed(groupPosition);
	}
	/**
	 * Sets Expand so PhoneBookViewerAdp.getView re-expands this group when the outer row is
	 * rebound.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		group.get(groupPosition).Expand=true;
		super.onGroupExpanded(groupPosition);
	}



}
