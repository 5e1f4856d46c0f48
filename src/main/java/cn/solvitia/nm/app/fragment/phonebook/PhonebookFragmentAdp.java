/*
 * Feeds an expandable phonebook list in which each group is a PhoneBookGroupBean and each child is
 * a PhoneBookItemBean from that group's member list. setDatas must run before rows are shown: the
 * group count is zero while the data list is null, and child lookups assume the list is set. Child
 * rows reuse a ChildViewHolder kept in the view tag. Each child is labelled, coloured and given an
 * avatar according to its group type, teacher flag, account id and face URL. Group rows are
 * rebuilt on every call through PhoneBookGroupView, after the bean has received the current
 * expanded state.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.ArrayList;

public class PhonebookFragmentAdp extends BaseExpandableListAdapter {

	private ArrayList<PhoneBookGroupBean> datas;
	private LayoutInflater inflater;
	private Context ctx;
	
	public startActivityInterface actInter;
	
	public PhonebookFragmentAdp(Context ctx,startActivityInterface actInter)
	{
		
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.actInter = actInter;
	}
	public Object getChild(int groupPosition, int childPosition) {
		return 	datas == null ? null : datas.get(groupPosition).getMember_list().get(childPosition);
	}
	/**
	 * Ids are plain positions and are unique only within one group, which matches hasStableIds
	 * returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// There is no null check on datas, because the list only asks for children once
		// getGroupCount has reported groups, and that needs setDatas to have run.
		final PhoneBookGroupBean group = datas.get(groupPosition);
		final PhoneBookItemBean item = group.getMemberItem(childPosition);
		ChildViewHolder holder;
		// A new row inflates the layout and caches its two views in a holder on the tag, so
		// recycled rows skip findViewById.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.pb_item_person, null);
			holder = new ChildViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.face);
			holder.tv_ChildName = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Groups other than GROUP_OTHER show a role label. Teachers get their name plus the
		// teacher suffix. Parents get the student's name plus "first contact" when getLxrOrder is
		// 1, and "second contact" for any other value, such as 0 or 2.
		if(group.getGroup_type()!=PhoneBookGroup_table.GROUP_OTHER){
			
			if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
				holder.tv_ChildName.setText(item.getName()+"老师");
				
			}else{
				if(item.getLxrOrder()==1){
					holder.tv_ChildName.setText(item.getStudentName()+"家长"+" 第一联系人");
				}else{
					
					holder.tv_ChildName.setText(item.getStudentName()+"家长"+" 第二联系人");
				}
			}
			
			holder.iv_face.setTag("face");
			// Every branch sets a colour, because a recycled row would otherwise keep the colour
			// of the item it showed before. In class groups a connector flag of "0" gives red, "1"
			// gives near-black, and anything else, including null, gives the txt_time colour.
			if(group.type==PhoneBookGroup_table.GROUP_CLASS){
				// 按联系人标记区分名字颜色
				if("0".equals(item.getConnectorFlag())){
					
					holder.tv_ChildName.setTextColor(ctx.getResources().getColor(R.color.red));
				}else if("1".equals(item.getConnectorFlag())){
					
					holder.tv_ChildName.setTextColor(Color.parseColor("#0c0c0c"));
				}else{
					holder.tv_ChildName.setTextColor(ctx.getResources().getColor(R.color.txt_time));
				}
			}else{
				//黑色
				holder.tv_ChildName.setTextColor(Color.parseColor("#0c0c0c"));
			}
				
				// A null, "0" or empty account id gets the "nouse" avatar. Null is tested first,
				// so the equals and length calls never see null.
				if(item.getAccountId()==null||item.getAccountId().equals("0")||item.getAccountId().length()<=0){
					
					if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
						
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
					}else{
						
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
					}
				}else{
					
					// A face URL of at least five characters is handed to ImageLoading together
					// with R.drawable.face. For example, "a.png" (5 characters) is loaded, while
					// "x.jp" (4) falls back to the static teacher or parent icon.
					if(item.getFace_url()!=null&&item.getFace_url().length()>=5){
						
						ImageLoading.from(ctx).displayImage(holder.iv_face, item.getFace_url(), R.drawable.face);
					}else{
						
						if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
							
							holder.iv_face.setImageDrawable(ctx.getResources()
									.getDrawable(R.drawable.pb_teacher));
						}else{
							
							holder.iv_face.setImageDrawable(ctx.getResources()
								.getDrawable(R.drawable.icon_face));
						}
					}
					
				}
				
		}else{
			
			// 其他分组只显示名字
			holder.iv_face.setTag("face");
			// GROUP_OTHER rows show the plain name in near-black, and their avatar follows the
			// same account id and URL rules as above.
			holder.tv_ChildName.setText(item.getName());
			holder.tv_ChildName.setTextColor(Color.parseColor("#0c0c0c"));
				
				if(item.getAccountId()==null||item.getAccountId().equals("0")||item.getAccountId().length()<=0){
					
					if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
						
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
					}else{
						
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
					}
				}else{
					
					if(item.getFace_url()!=null&&item.getFace_url().length()>=5){
						
						ImageLoading.from(ctx).displayImage(holder.iv_face, item.getFace_url(), R.drawable.face);
					}else{
						if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
							
							holder.iv_face.setImageDrawable(ctx.getResources()
									.getDrawable(R.drawable.pb_teacher));
						}else{
							
							holder.iv_face.setImageDrawable(ctx.getResources()
								.getDrawable(R.drawable.icon_face));
						}
					}
					
				}
				
		}
		
		return convertView;
	}

	/**
	 * The count comes from the group's getMember_count, not from the member list's size. A null
	 * group entry counts as zero children.
	 */
	public int getChildrenCount(int groupPosition) {
		return datas != null&&datas.get(groupPosition) != null ?  datas.get(groupPosition).getMember_count() : 0;
	}

	public Object getGroup(int groupPosition) {
		return datas==null?null:datas.get(groupPosition);
	}

	public int getGroupCount() {
		return datas==null?0:datas.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		PhoneBookGroupBean group = (PhoneBookGroupBean) getGroup(groupPosition);
		// The expanded flag is written into the bean before the group is handed to
		// PhoneBookGroupView.getInstance.
		group.Expand = isExpanded;
		View convertView2 = null;
		if(convertView == null)
		{
			PhoneBookGroupView viewItem=PhoneBookGroupView.getInstance(ctx,group);
			convertView2=viewItem.getRootView();
			convertView2.setTag(viewItem);
		}
		else
		{
			// A recycled header is not refilled. Its PhoneBookGroupView is destroyed and a fresh
			// one is built, so the returned root is a new view rather than convertView.
			PhoneBookGroupView viewItem=(PhoneBookGroupView)convertView.getTag();
			viewItem.destroyView();
			viewItem=PhoneBookGroupView.getInstance(ctx,group);
			convertView2=viewItem.getRootView();
			convertView2.setTag(viewItem);
		}
		return convertView2;
	}

	public boolean hasStableIds() {
		return false;
	}

	private class ChildViewHolder{
		ImageView iv_face;
		TextView tv_ChildName;
	}
	
	public class GroupHolder {
		public ImageView logo;
		public TextView name;
		public TextView count;
		public ImageView arrow;
	}


	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public ArrayList<PhoneBookGroupBean> getDatas(){
		return datas;
	}
	
	/**
	 * ArrayList.clone is shallow, so later adds or removals on the caller's list do not reach the
	 * adapter, but the group beans themselves are shared. A null argument throws.
	 */
	public void setDatas(ArrayList<PhoneBookGroupBean> datas){
		this.datas = (ArrayList<PhoneBookGroupBean>) datas.clone();
	}

}
