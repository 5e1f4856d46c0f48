/*
 * Builds a two-level picker over phone book groups for choosing members. initData splits the
 * groups into class groups and unit groups. For each non-empty kind it adds a SECTION row with a
 * title, followed by one ITEM row holding all groups of that kind. getView shows an ITEM row as an
 * expandable list driven by a JzhSelectUserSubAdapter. The sub adapters report selection changes
 * back through notifyItemCount, which keeps selectItemCount as a running total and forwards it to
 * the outer ISelectItem listener.
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.ui.ExpendListViewPlus;

import java.util.ArrayList;
import java.util.List;

public class JzhSelectUserAdapter extends BaseAdapter implements ISelectItem{
	public ArrayList<PhoneBookLevelOne> datas;
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Running count of selected members. It is seeded in the constructor and then adjusted by the
	 * deltas passed to notifyItemCount.
	 */
	public int selectItemCount=0;
	public ISelectItem selectListener;
	
	public List<PhoneBookGroupBean> g_group;
	public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData contentdatas;
	
	/**
	 * One outer row. A row of type SECTION uses section_name. A row of type ITEM uses item_data,
	 * the groups shown in its nested list, and data_type, the group kind that picks the logo.
	 */
	public static class PhoneBookLevelOne {
		public static final int ITEM=0;
		public static final int SECTION=1;
		public static final int QUN=2;
		public static final int FRIEND=3;
		public int type;
		public String section_name;
		public List<PhoneBookGroupBean> item_data;
		public int data_type;
	}
	public class PhoneBookTreeHolder{
		public LinearLayout section_layout;
		public ExpendListViewPlus item_list;
		
		public TextView section_name;
		public TextView item_name;
		public LinearLayout qun_layout;
		
		public JzhSelectUserSubAdapter list_adp;
		
	}
	
	public JzhSelectUserAdapter(Context ctx,YBT_JzhGetMeetingDetailAndMembersResult.MeetingData contentdatas,List<PhoneBookGroupBean> group,ISelectItem listener)
	{
		selectListener=listener;
		this.contentdatas=contentdatas;
		if(group ==null)
		{
			g_group=UserMethod.getPhoneBookClone();
		}
		else
		{
			g_group=group;
		}
		this.ctx=ctx;
		inflater=LayoutInflater.from(ctx);
		//处理已经选择的
		for(PhoneBookGroupBean member_group:g_group)
		{
			for(PhoneBookItemBean member:member_group.getMember_list())
			{
				if(member.selectFlag==1)
				{
					selectItemCount++;
				}
			}
		}
		initData();
		if(selectListener!=null)
		selectListener.notifyItemCount(selectItemCount);
	}
	
	public void initData()
	{
		// Rebuilds the rows from g_group on each call. For example, two class groups and one unit
		// group give four rows: class section, class item with 2 groups, unit section, unit item
		// with 1 group. With no groups the list is empty.
		if(datas!=null)
		{
			datas.clear();
			datas=null;
		}
		datas=new ArrayList<PhoneBookLevelOne>();
		List<PhoneBookGroupBean> class_g=new ArrayList<PhoneBookGroupBean>();
		for(PhoneBookGroupBean groupBean:g_group)
		{
			if(groupBean.getGroup_type()==PhoneBookGroup_table.GROUP_CLASS)
			{
				class_g.add(groupBean);
			}
		}
		
		if(class_g.size()>0)
		{
			PhoneBookLevelOne ClassSection=new PhoneBookLevelOne();
			ClassSection.type=PhoneBookLevelOne.SECTION;
			ClassSection.section_name="班级和成员";
			datas.add(ClassSection);
			
			PhoneBookLevelOne ClassItems=new PhoneBookLevelOne();
			ClassItems.type=PhoneBookLevelOne.ITEM;
			ClassItems.data_type=PhoneBookGroup_table.GROUP_CLASS;
			ClassItems.item_data=class_g;
			datas.add(ClassItems);
			
		}
		
		List<PhoneBookGroupBean> unit_g=new ArrayList<PhoneBookGroupBean>();
		for(PhoneBookGroupBean groupBean:g_group)
		{
			if(groupBean.getGroup_type()==PhoneBookGroup_table.GROUP_UNIT)
			{
				unit_g.add(groupBean);
			}
		}
		if(unit_g.size()>0)
		{
			PhoneBookLevelOne UnitSection=new PhoneBookLevelOne();
			UnitSection.type=PhoneBookLevelOne.SECTION;
			UnitSection.section_name="行政机构";
			datas.add(UnitSection);
			
			PhoneBookLevelOne UnitItems=new PhoneBookLevelOne();
			UnitItems.type=PhoneBookLevelOne.ITEM;
			UnitItems.data_type=PhoneBookGroup_table.GROUP_UNIT;
			UnitItems.item_data=unit_g;
			datas.add(UnitItems);
		}
	}
	
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneBookTreeHolder holder = null ;
		if(convertView==null)
		{
			holder=new PhoneBookTreeHolder();
			convertView=inflater.inflate(R.layout.pb_item_tree, null);
			
			holder.section_layout=(LinearLayout)convertView.findViewById(R.id.section);
			holder.item_list=(ExpendListViewPlus)convertView.findViewById(R.id.itemList);
			holder.section_name=(TextView)convertView.findViewById(R.id.section_name);
			
			holder.qun_layout=(LinearLayout)convertView.findViewById(R.id.item);
			holder.item_name=(TextView)convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		}
		else
		{
			holder=(PhoneBookTreeHolder)convertView.getTag();
		}
		PhoneBookLevelOne item=(PhoneBookLevelOne)getItem(position);
		
		if(item.type==PhoneBookLevelOne.SECTION)
		{
			holder.section_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			
			holder.section_name.setText(item.section_name);
		}
		else
		{
			holder.item_list.setVisibility(View.VISIBLE);
			
			holder.section_layout.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			setSubLevel(holder, item);
		
			// Expanding has to happen after setSubLevel has attached the adapter. Index i follows
			// the order of item_data, the same list handed to the sub adapter.
			for(int i=0;i<item.item_data.size();i++)
			{
				PhoneBookGroupBean bean=item.item_data.get(i);
				if(bean.Expand)
				{
					holder.item_list.expandGroup(i);
				}
			}
		}
		
		return convertView;
	}
	public void setSubLevel(PhoneBookTreeHolder holder,PhoneBookLevelOne item)
	{
		// Each holder creates its sub adapter once. When the row is recycled, only the groups and
		// the logo are swapped in.
		if(holder.list_adp==null)
		holder.list_adp=new JzhSelectUserSubAdapter(ctx,JzhSelectUserAdapter.this,contentdatas);
		holder.list_adp.setGroup(item.item_data);
		
		if(item.data_type==PhoneBookGroup_table.GROUP_CLASS)
		{
			holder.list_adp.logo_res_id=R.drawable.pb_class;
		}
		else
		{
			holder.list_adp.logo_res_id=R.drawable.pb_unit;
		}
		holder.item_list.setAdapter(holder.list_adp);
		
	}
	

	public void notifyItemCount(int count) {
		
		// count is a delta, not a total. For example, a total of 3 and a count of -1 leave 2,
		// which is then forwarded to the listener.
		selectItemCount+=count;
		
		if(selectListener!=null)selectListener.notifyItemCount(selectItemCount);
		
		// A zero delta changes nothing, so the rows are not refreshed.
		if(count!=0)
			filterGroup();
	}
	public void filterGroup()
	{
		// Either branch sets canSelect to true on every group; notifyDataSetChanged then redraws
		// the rows.
		if(selectItemCount==0)
		{
			for(PhoneBookGroupBean group:g_group)
			{
				group.canSelect=true;
			}
		}
		else
		{
			for(PhoneBookGroupBean group:g_group)
			{
				group.canSelect=true;
			}
		}
		
		notifyDataSetChanged();
	}
	
}
