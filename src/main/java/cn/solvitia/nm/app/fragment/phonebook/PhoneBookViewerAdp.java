/*
 * Builds the flat row list for a phone book screen and draws each row. initData splits the group
 * beans into class groups and unit groups, and each non-empty kind becomes a title row followed by
 * one row that holds the whole list. getView draws that list row as a nested expandable list
 * backed by a PhoneBookViewerSubAdp. The sub-adapter gets this adapter as its ISelectItem, so
 * selection-count changes pass through notifyItemCount to the listener set here. The group beans
 * are shared with the sub-adapters, which write their Expand and select flags.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.activity.notice.SendNoticeAdp2;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.ui.ExpendListViewPlus;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookViewerAdp extends BaseAdapter implements ISelectItem {
	
	private LayoutInflater inflater;
	private Context ctx;
	public ArrayList<SendNoticeAdp2.PhoneBookLevelOne> datas;
	public int Status=0;
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas;
	public List<String> contentItemListIds;
	public List<PhoneBookItemBean> selectedItems;
	private ISelectItem selectListener=null;
	
	/**
	 * g_group is assigned before initData runs because initData reads it. When the caller passes
	 * null, the list from UserMethod.getPhoneBookClone() is used instead.
	 */
	public PhoneBookViewerAdp(Context ctx, int mScreentWidth,YBT_GetQunMemberResult.QunMemberResultStruct contentdatas,
			List<PhoneBookGroupBean> g_group)
	{
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.contentdatas=contentdatas;
		if (g_group==null){
		this.g_group = UserMethod.getPhoneBookClone();}
		else 
			this.g_group=g_group;
		initData();
	}

	/**
	 * Source groups for initData. Replacing this list has no effect on datas until initData is
	 * called again.
	 */
	public List<PhoneBookGroupBean> g_group;

	/**
	 * Rebuilds datas from g_group, so g_group must be non-null. The result has at most four rows:
	 * a type-1 title row and a type-0 list row for class groups, then the same pair for unit
	 * groups. A kind with no groups adds no rows, and groups of any other type are left out. For
	 * example, three class groups and no unit groups give two rows, and the second row's item_data
	 * holds all three.
	 */
	public void initData() {
		if (datas != null) {
			datas.clear();
			datas = null;
		}
		datas = new ArrayList<SendNoticeAdp2.PhoneBookLevelOne>();
		List<PhoneBookGroupBean> templist = new ArrayList<PhoneBookGroupBean>();
		for (PhoneBookGroupBean one : g_group) {
			if (one.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				templist.add(one);
			}
		}
		if (templist.size() > 0) {
			SendNoticeAdp2.PhoneBookLevelOne bl = new SendNoticeAdp2.PhoneBookLevelOne();
			bl.type = 1;
			bl.section_name = "班级成员";
			datas.add(bl);

			SendNoticeAdp2.PhoneBookLevelOne bl2 = new SendNoticeAdp2.PhoneBookLevelOne();
			bl2.type = 0;
			bl2.data_type = PhoneBookGroup_table.GROUP_CLASS;
			bl2.item_data = templist;
			datas.add(bl2);
		}
		List<PhoneBookGroupBean> templist2 = new ArrayList<PhoneBookGroupBean>();
		for (PhoneBookGroupBean one : g_group) {
			if (one.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT) {
				templist2.add(one);
			}
		}

		if (templist2.size() > 0) {
			SendNoticeAdp2.PhoneBookLevelOne bl3 = new SendNoticeAdp2.PhoneBookLevelOne();
			bl3.type = 1;
			bl3.section_name = "行政机构";
			datas.add(bl3);

			SendNoticeAdp2.PhoneBookLevelOne bl4 = new SendNoticeAdp2.PhoneBookLevelOne();
			bl4.type = 0;
			bl4.data_type = PhoneBookGroup_table.GROUP_UNIT;
			bl4.item_data = templist2;
			datas.add(bl4);
		}


	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return datas==null ? 0:datas.size();
	}
	

	/**
	 * Views are recycled through the holder in their tag. Each branch shows one of the three
	 * sub-layouts and hides the other two, because a recycled view may last have shown a different
	 * row type. initData only makes types 0 and 1, so the type 2 and type 3 branches serve only
	 * entries added to datas elsewhere.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneBookTreeHolder holder = null;
		if (convertView == null) {
			holder = new PhoneBookTreeHolder();
			convertView = inflater.inflate(R.layout.pb_item_tree, null);

			holder.section_layout = (LinearLayout) convertView
					.findViewById(R.id.section);
			holder.item_list = (ExpendListViewPlus) convertView
					.findViewById(R.id.itemList);
			holder.section_name = (TextView) convertView
					.findViewById(R.id.section_name);
			holder.qun_layout = (LinearLayout) convertView
					.findViewById(R.id.item);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (PhoneBookTreeHolder) convertView.getTag();
		}
		SendNoticeAdp2.PhoneBookLevelOne item = (SendNoticeAdp2.PhoneBookLevelOne) getItem(position);
		if (item.type == 1)// 分组标题
		{
			holder.section_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			holder.section_name.setText(item.section_name);

		} else if (item.type == 2)// 群
		{
			holder.qun_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.section_layout.setVisibility(View.GONE);
			holder.item_name.setText("群聊");
		} else if (item.type == 3)// 好友
		{
			holder.qun_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.section_layout.setVisibility(View.GONE);
			holder.item_name.setText("我的好友");
		} else {
			// 其他项
			holder.item_list.setVisibility(View.VISIBLE);
			holder.section_layout.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			setSubLevel(holder, item);
			
			// Re-expands groups whose Expand flag the sub-adapter set, so groups the user opened
			// stay open when this row is rebound. Index i is also the group position, because
			// setSubLevel made item_data the sub-adapter's group list.
			for (int i = 0; i < item.item_data.size(); i++) {
				PhoneBookGroupBean b = item.item_data.get(i);
				if (b.Expand) {
					holder.item_list.expandGroup(i);

				}
			}
		}
		
		return convertView;
	}
	
	public class PhoneBookTreeHolder {
		public ExpendListViewPlus item_list;
		public TextView section_name;
		public TextView item_name;
		public LinearLayout section_layout;
		public LinearLayout qun_layout;
		public PhoneBookViewerSubAdp list_adp;
	}
	
	/**
	 * Each holder creates its sub-adapter once and keeps it. A rebind swaps in the row's group
	 * list and picks the logo: the class icon for GROUP_CLASS, otherwise the unit icon. The
	 * adapter is then set on the list again.
	 */
	public void setSubLevel(PhoneBookTreeHolder holder, SendNoticeAdp2.PhoneBookLevelOne datas) {
		if (holder.list_adp == null) {
			holder.list_adp = new PhoneBookViewerSubAdp(this.ctx, this,this.contentdatas);
		}
		PhoneBookViewerSubAdp adp = holder.list_adp;
		adp.group = datas.item_data;
		if (datas.data_type == PhoneBookGroup_table.GROUP_CLASS) {
			adp.logo_res_id = R.drawable.pb_class;
		} else {
			adp.logo_res_id = R.drawable.pb_unit;
		}
		holder.item_list.setAdapter(adp);
	}
	
	/**
	 * Linear scan of contentdatas.memberDatas for an equal accountId. Returns false when
	 * contentdatas or its member list is null.
	 */
	public boolean isContentThis(String accountId){
		if (this.contentdatas==null) return false;
		if (contentdatas.memberDatas==null) return false;
		for(int i=0;i<contentdatas.memberDatas.size();i++){
			if (contentdatas.memberDatas.get(i).accountId.equals(accountId)){
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * Forwards the signed count change reported by the sub-adapters. The change is dropped when no
	 * listener has been set.
	 */
	@Override
	public void notifyItemCount(int count) {
		if (selectListener!=null){
			selectListener.notifyItemCount(count);
		}
		
	}

	public ISelectItem getSelectListener() {
		return selectListener;
	}

	public void setSelectListener(ISelectItem selectListener) {
		this.selectListener = selectListener;
	}
}
