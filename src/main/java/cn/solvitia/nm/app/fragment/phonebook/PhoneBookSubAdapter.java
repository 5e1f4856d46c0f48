/*
 * Feeds a nested ExpandableListView in which each group is a PhoneBookGroupBean and its children
 * are that group's members. The owner assigns the public group list and logo_res_id before the
 * list draws. getGroupView draws every header with that one logo, and getChildView picks a label
 * and a face image for each member. Recycled rows are reused through holders stored as view tags.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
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

import java.util.List;

public class PhoneBookSubAdapter extends BaseExpandableListAdapter {

	// 所有联系组的数据
		public List<PhoneBookGroupBean> group;
		private LayoutInflater inflater;
		/**
		 * Drawable id used for every group header logo; the owner sets it, and it stays 0 until
		 * then.
		 */
		public int logo_res_id;
		private Context ctx;
		
	public PhoneBookSubAdapter(Context con) {
		inflater = LayoutInflater.from(con);
		ctx=con;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A child is looked up by position in its group bean's member list. getChildrenCount
		// reports getMember_count(), so that count has to match the members reachable here.
		return group.get(groupPosition).getMemberItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id and group id is 0 and hasStableIds returns false, so the list view cannot
		// track rows by id.
		return 0;
	}

	/*****
	 * 获得子列表项的数据内容。
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PhoneBookItemBean item = (PhoneBookItemBean) getChild(groupPosition,
				childPosition);
		ChildViewHolder holder;
		// The two views are inflated and cached only for a new row. A recycled convertView already
		// carries its ChildViewHolder tag, so every field below must be reset on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item_person, null);
			holder = new ChildViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.face);
			holder.tv_ChildName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		
		PhoneBookGroupBean gp=group.get(groupPosition);
		// In groups other than group chat, a teacher shows their name plus "老师". Anyone else shows
		// the student name with a parent label: "first contact" when getLxrOrder() is 1, and
		// "second contact" for any other value, such as 2 or 0.
		if(gp.getGroup_type()!=PhoneBookGroup_table.GROUP_OTHER)//当不是群聊时，显示 第几联系人的字样。
		{
			
		if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER) {
			holder.tv_ChildName.setText(item.getName()+"老师");
		} else {
			if (item.getLxrOrder() == 1) {
				holder.tv_ChildName.setText(item.getStudentName() + "家长 第一联系人");
			} else {
				holder.tv_ChildName.setText(item.getStudentName() + "家长 第二联系人");
			}
		}
		holder.iv_face.setTag("face");
		
		// An account id that is null, "0" or empty counts as no account, and the row gets the
		// _nouse face drawable in its teacher or generic form.
		if(item.getAccountId()==null||item.getAccountId().equals("0")||item.getAccountId().length()<=0)//没有账号。
		{
			if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER) {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
			}else {
				holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
			}
		}else {//有账号。
			// With an account, a null face URL or one shorter than 5 characters counts as missing,
			// and a local default face is shown. For example, "a.png" (5 characters) goes to
			// ImageLoading, while "x.jp" does not.
			if (item.getFace_url() == null
					|| item.getFace_url().length() < 5) {
				if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER) {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
				}else {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face));
				}

			} else {
				// The URL is handed to ImageLoading along with R.drawable.face.
				ImageLoading.from(ctx).displayImage(holder.iv_face,
					item.getFace_url(), R.drawable.face);
			}

		}
		}else {
			// Group-chat members show their plain name with no role suffix. The face follows the
			// same account and URL rules as the branch above.
			holder.iv_face.setTag("face");
			holder.tv_ChildName.setText(item.getName());
			if(item.getAccountId()==null||item.getAccountId().equals("0")||item.getAccountId().length()<=0)//没有账号。
			{
				if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER) {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher_nouse));
				}else {
					holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face_nouse));
				}
			}else {//有账号。
				if (item.getFace_url() == null
						|| item.getFace_url().length() < 5) {
					if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER) {
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.pb_teacher));
					}else {
						holder.iv_face.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_face));
					}

				} else {
					ImageLoading.from(ctx).displayImage(holder.iv_face,
						item.getFace_url(), R.drawable.face);
				}

			}
		}
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).getMember_count();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Returns 0 while group is unassigned. The other methods index group directly, so they
		// need it set.
		return group == null ? 0 : group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/******
	 * 获得父列表项目的视图。
	 */

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// This local shadows the group field for the rest of the method.
		PhoneBookGroupBean group = (PhoneBookGroupBean) getGroup(groupPosition);
		GroupHolder groupholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_item, null);
			groupholder = new GroupHolder();
			groupholder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
			groupholder.name = (TextView) convertView.findViewById(R.id.item_name);
			groupholder.count = (TextView) convertView
					.findViewById(R.id.item_count);
			groupholder.arrow = (ImageView) convertView
					.findViewById(R.id.item_arrow);
			convertView.setTag(groupholder);
		} else {
			groupholder = (GroupHolder) convertView.getTag();
		}
		
		
		// Every header uses the single logo_res_id chosen by the owner. The arrow follows the
		// isExpanded argument from the list view, not any flag in the bean.
		groupholder.logo.setImageResource(this.logo_res_id);
		groupholder.name.setText(group.getunitName());
		groupholder.count.setText(String.valueOf(group.getMember_count()));
		if (isExpanded) {
			groupholder.arrow.setImageResource(R.drawable.arrow_open);
		} else {
			groupholder.arrow.setImageResource(R.drawable.arrow_close);
		}
		return convertView;
		
		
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
		public TextView name, count;
		public ImageView arrow;
	}

	private class ChildViewHolder {
		TextView tv_ChildName;// 联系人名字
		ImageView iv_face;// 联系人头像
	}

}
