/*
 * Lays the phone book out as a flat list of sections: class groups and then unit groups, each as a
 * header row followed by one row that hosts an expandable list. Each nested list uses
 * PhoneBookSubAdapter2 with this adapter as its ISelectItem. Counts it reports come back through
 * notifyItemCount, are added to selectItemCount, are passed on to the outer listener, and then run
 * filterGroup.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.ui.ExpendListViewPlus;

import java.util.ArrayList;
import java.util.List;

public class SendNoticeAdp2  extends BaseAdapter implements ISelectItem {

	private Context ctx;
	private LayoutInflater inflater;
	public ArrayList<PhoneBookLevelOne> datas;
	public YBT_GetQunMemberResult.QunMemberResultStruct contentdatas;
	public List<PhoneBookGroupBean> g_group;
	public ISelectItem selectListener;
	public int selectItemCount=0;
	
	/**
	 * Counts the members that are already selected, builds the section rows, and then reports the
	 * starting total to the listener.
	 */
	public SendNoticeAdp2(Context ctx,YBT_GetQunMemberResult.QunMemberResultStruct contentdatas2,List<PhoneBookGroupBean>  g_group,ISelectItem listener)
	{

		this.selectListener=listener;
		this.contentdatas=contentdatas2;
		if(g_group==null){
			this.g_group =UserMethod.getPhoneBookClone();
		} else
		{
			this.g_group = g_group;
		}
		this.ctx=ctx;
		this.inflater = LayoutInflater.from(ctx);
		
		for (PhoneBookGroupBean group : this.g_group) {
			for (PhoneBookItemBean item:group.getMember_list()) {
				if (item.selectFlag == 1) {
					selectItemCount++;
				}
			}
		}
		
		
		this.initData();
		
		if (selectListener != null)
			selectListener.notifyItemCount(selectItemCount);

	}
	
	/**
	 * Rebuilds datas from g_group. Only class and unit groups appear, and a section is added only
	 * when it has at least one group. Example: 2 class groups and 1 unit group give 4 rows, namely
	 * header, class list, header and unit list.
	 */
	public void initData()
	{
		
		if(datas!=null)
		{
			datas.clear();
			datas = null;
		}
		

		
	    datas=new ArrayList<PhoneBookLevelOne>();

		List<PhoneBookGroupBean> classList = new ArrayList<PhoneBookGroupBean>();
		for (PhoneBookGroupBean group : g_group) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS)
				classList.add(group);
		}

		if (classList.size() > 0) {
			// 班级节点
			PhoneBookLevelOne one = new PhoneBookLevelOne();
			one.type = 1;
			one.section_name = "班级和成员";

			datas.add(one);

			// 班级二级树
			PhoneBookLevelOne one2 = new PhoneBookLevelOne();
			one2.type = 0;
			one2.data_type = PhoneBookGroup_table.GROUP_CLASS;
			one2.item_data = classList;

			datas.add(one2);

		}

		List<PhoneBookGroupBean> unitList = new ArrayList<PhoneBookGroupBean>();
		for (PhoneBookGroupBean group : g_group) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT)
				unitList.add(group);
		}
		if (unitList.size() > 0 ) {

			// 行政机构节点
			PhoneBookLevelOne one = new PhoneBookLevelOne();
			one.type = 1;
			one.section_name = "行政机构";

			datas.add(one);

			// 机构二级树
			PhoneBookLevelOne one2 = new PhoneBookLevelOne();
			one2.type = 0;
			one2.data_type = PhoneBookGroup_table.GROUP_UNIT;
			one2.item_data = unitList;

			datas.add(one2);
		}
	}


	@Override
	public int getCount() {
		return datas==null?0:datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PhoneBookTreeHolder holder;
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
		// Only one of the three row layouts is made visible, because the same recycled view may
		// have shown a different row type before.
		if(item.type==PhoneBookLevelOne.SECTION)
		{
			holder.section_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			holder.section_name.setText(item.section_name);
		}
		else if(item.type==PhoneBookLevelOne.QUN)
		{
			holder.qun_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.section_layout.setVisibility(View.GONE);
			holder.item_name.setText("群聊");
		}
		else if(item.type==PhoneBookLevelOne.FRIEND)
		{
			holder.qun_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.section_layout.setVisibility(View.GONE);
			holder.item_name.setText("我的好友");
		}
		else
		{
			holder.item_list.setVisibility(View.VISIBLE);
			holder.section_layout.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			
			// Rebinds the nested list, then expands each group whose Expand flag is set, with the
			// group's index used as its position in the nested list.
			setSubLevel(holder,item);
			for (int i = 0; i < item.item_data.size(); i++) {
			    PhoneBookGroupBean tmp=item.item_data.get(i);
			    if (tmp.Expand)
			    	holder.item_list.expandGroup(i);
			}
		}
		
		return convertView;
	}
	
	public class PhoneBookTreeHolder
    {
         public LinearLayout section_layout;
         public ExpendListViewPlus item_list;
         public TextView section_name;
         public LinearLayout qun_layout;
         public TextView item_name;
         public PhoneBookSubAdapter2 list_adp;
    }
	
	
	/**
	 * Keeps one sub-adapter per recycled row and swaps in this row's group list and logo. The
	 * adapter is set again on every bind so the nested list picks up the new data.
	 */
	public void setSubLevel(PhoneBookTreeHolder holder,PhoneBookLevelOne item)
	{
		if(holder.list_adp==null)
		{
			holder.list_adp=new PhoneBookSubAdapter2(ctx,this,this.contentdatas);
		}
		holder.list_adp.group=item.item_data;
		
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
	
	
	/**
	 * One row of the outer list: type chooses the layout, and data_type picks the class or unit
	 * logo for ITEM rows.
	 */
	public static class PhoneBookLevelOne
	{
		public static final int ITEM=0;
		public static final int SECTION=1;
		public static final int QUN=2;
		public static final int FRIEND=3;
		public int type;// 0项目 1段落
		public String section_name;
		public int data_type;// 班级或单位
		public List<PhoneBookGroupBean> item_data;
	}

	/**
	 * Adds the received value to selectItemCount, treating it as a change rather than a total. The
	 * new total goes to the outer listener. A zero change skips filterGroup.
	 */
	@Override
	public void notifyItemCount(int count) {
		
		selectItemCount+=count;
		
		if (selectListener != null)
			selectListener.notifyItemCount(selectItemCount);
		if(count!=0)
		    filterGroup();
	}
	
	
	
	
	/**
	 * Same rule as in SendNoticeAdp: selection is limited to the type of the first group with a
	 * nonzero flag. notifyDataSetChanged rebinds every row, which runs setSubLevel again for the
	 * nested lists.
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
