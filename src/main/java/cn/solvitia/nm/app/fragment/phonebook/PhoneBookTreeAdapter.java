/*
 * Drives the top-level phonebook list. Each row is a PhoneBookLevelOne, shown as a section title,
 * the group-chat entry, or a nested expandable list of groups. setData swaps in the row list, and
 * getView reuses one pb_item_tree layout per row, choosing by row type which of its three parts is
 * visible. Rows holding groups get a PhoneBookSubAdapter through setSubLevel. Its child-click
 * handler opens the user's own profile, runs an auth request and then member details, or opens an
 * invite screen. Progress and errors reach the screen as messages on uihandler.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.ui.ExpendListViewPlus;

import java.util.ArrayList;
import java.util.List;

/*******
 * 通讯录树形列表适配器
 * 
 *
 */

public class PhoneBookTreeAdapter extends BaseAdapter 
{

	private ArrayList<PhoneBookLevelOne> datas;
	private Context ctx;
	private Handler uihandler;
	private LayoutInflater inflater;
	/**
	 * Request code sent with the member-details intent so that the caller's result handling can
	 * tell it apart.
	 */
	public final int ActivityResultCode_onInfo=3;
	/**
	 * Starts member details for a result; when it is null, nothing opens after a successful auth.
	 */
	public startActivityInterface actInter;
	public PhoneBookTreeAdapter(Context ctx, Handler uihandler,startActivityInterface actInter) {
		this.ctx = ctx;
		this.uihandler = uihandler;
		inflater = LayoutInflater.from(ctx);
		this.actInter= actInter;
	}

	public void setData(ArrayList<PhoneBookLevelOne> data) {
		// Stores the reference only and does not call notifyDataSetChanged, so the caller must do
		// that for the list to redraw.
		datas = data;
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public  class PhoneBookTreeHolder
	{
		public LinearLayout section_layout;
		public ExpendListViewPlus item_list;
		public TextView section_name,item_name;
		public PhoneBookSubAdapter list_adp;
		public LinearLayout qun_layout;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneBookTreeHolder holder;
		// One layout holds all three parts. A recycled row brings its holder back, including any
		// list_adp it already built.
		if (convertView == null) 
		{
			holder =new PhoneBookTreeHolder();
			convertView =inflater.inflate(R.layout.pb_item_tree, null);
			
			holder.section_layout= (LinearLayout) convertView.findViewById(R.id.section);
			holder.item_list=(ExpendListViewPlus) convertView.findViewById(R.id.itemList);
			holder.section_name=(TextView) convertView.findViewById(R.id.section_name);
			
			holder.qun_layout= (LinearLayout) convertView.findViewById(R.id.item);
			holder.item_name=(TextView) convertView.findViewById(R.id.item_name);
			
			convertView.setTag(holder);
		} else {
			holder = (PhoneBookTreeHolder) convertView.getTag();
		}
		
		PhoneBookLevelOne item =(PhoneBookLevelOne) getItem(position);
		// Every branch sets all three visibilities because a recycled view may come from a row of
		// another type.
		if (item.type==PhoneBookLevelOne.SECTION)
		{
			holder.section_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			
			holder.section_name.setText(item.section_name);
		} 
		else if (item.type==PhoneBookLevelOne.QUN)
		{
			holder.qun_layout.setVisibility(View.VISIBLE);
			holder.item_list.setVisibility(View.GONE);
			holder.section_layout.setVisibility(View.GONE);
			
			holder.item_name.setText("群聊");
		}
		else if (item.type==PhoneBookLevelOne.FRIEND)
		{
			holder.qun_layout.setVisibility(View.GONE);
			holder.item_list.setVisibility(View.VISIBLE);
			holder.section_layout.setVisibility(View.GONE);
			
			holder.item_name.setText("我的好友");
			setSubLevel(holder, item);
		}else {
			// This branch covers ITEM and any unknown type value.
			holder.item_list.setVisibility(View.VISIBLE);
			holder.section_layout.setVisibility(View.GONE);
			holder.qun_layout.setVisibility(View.GONE);
			
			setSubLevel(holder,item);
		}
		
		
		return convertView;
	}
	
	public void setSubLevel(PhoneBookTreeHolder holder ,PhoneBookLevelOne item)
	{
		// The sub-adapter is created once per holder and reused; its group list and logo are
		// replaced on every bind.
		if (holder.list_adp==null)
			holder.list_adp=new PhoneBookSubAdapter(ctx);
		holder.list_adp.group=item.item_data;
		// GROUP_CLASS maps to pb_class, GROUP_QUN and GROUP_OTHER to pb_qun, and GROUP_UNIT to
		// pb_unit. Any other value keeps the logo from the previous bind, which is 0 for a new
		// adapter.
		if(item.data_type==PhoneBookGroup_table.GROUP_CLASS)
			holder.list_adp.logo_res_id=R.drawable.pb_class;
		else if (item.data_type == PhoneBookGroup_table.GROUP_QUN)
			holder.list_adp.logo_res_id = R.drawable.pb_qun;
		else if (item.data_type == PhoneBookGroup_table.GROUP_OTHER)
			holder.list_adp.logo_res_id = R.drawable.pb_qun;
		else if (item.data_type == PhoneBookGroup_table.GROUP_UNIT)
			holder.list_adp.logo_res_id = R.drawable.pb_unit;
		
		// Setting the adapter on each bind makes the nested list re-read the group data assigned
		// just above.
		holder.item_list.setAdapter(holder.list_adp);
		
		holder.item_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
					{
				
					// The adapter is read from the clicked list, so the member comes from that
					// list; the outer item parameter is shadowed here.
					PhoneBookSubAdapter adp =(PhoneBookSubAdapter) parent.getExpandableListAdapter();
					PhoneBookItemBean item =(PhoneBookItemBean) adp.getChild(groupPosition, childPosition);
					// An account counts as present when the id is non-null, non-empty and not "0",
					// the same rule PhoneBookSubAdapter uses for faces.
					if(item.getAccountId()!=null&&item.getAccountId().length()>0&&!item.getAccountId().equals("0"))
					{
						if (item.getAccountId().equals(UserMethod.getLoginUser(ctx).account_id))
						{
							Intent intent = new Intent(ctx,PersonalInfoActivity.class);
							ctx.startActivity(intent);
						}
						else
						{
							// Message 0 carries the in-progress text before the auth request
							// starts.
							Message msg =uihandler.obtainMessage(0);
							msg.obj="权限获取中";
							uihandler.sendMessage(msg);
							// The listener sends message 1 on every return. It then either starts
							// MemberInfoActivity with the member and the returned auth, or sends
							// message 2 with the failure text.
							AuthMethod auththread =new AuthMethod(ctx, new AuthListener() 
							{
								
								@Override
								public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
									Message msg =uihandler.obtainMessage(1);
									uihandler.sendMessage(msg);
									if (auth !=null) 
									{
										Intent intent =new Intent(ctx, MemberInfoActivity.class);
										intent.putExtra("dataj", item);
										intent.putExtra("auth", auth);
										if (actInter!=null) 
										{
											actInter.startActForResult(intent, ActivityResultCode_onInfo);
										}
										
									}
									else {
										Message msg2 =uihandler.obtainMessage(2);
										msg2.obj="权限获取失败";
										uihandler.sendMessage(msg2);
									}
								}
							}, 1);
							
							auththread.start();
						}
					}
					else {
						// A member without an account opens InviteActivity, with the member under
						// the "user" extra.
						Intent intent =new Intent(ctx, InviteActivity.class);
						intent.putExtra("user", item);
						ctx.startActivity(intent);
					}
					// Returning false reports the click as unhandled to the ExpandableListView.
					return false;
				}
		});
	}
	
	/**
	 * One top-level row, where type is one of the four constants below. section_name is read only
	 * for SECTION rows, and data_type and item_data only for the rows that go through setSubLevel.
	 */
	public static class PhoneBookLevelOne
	{
		public static final int ITEM=0;
		public static final int SECTION=1;
		public static final int QUN=2;
		public static final int FRIEND=3;
		public int type;
		public String section_name;
		public int data_type;
		List<PhoneBookGroupBean> item_data;
	}
	
	
}
