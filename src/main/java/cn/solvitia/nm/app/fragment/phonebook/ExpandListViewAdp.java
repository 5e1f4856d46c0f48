/*
 * Adapts a two-level phone book, a list of group beans that each hold a member list, into the
 * group and child rows of an ExpandableListView. The constructor and flush take that list from
 * UserMethod and notify the view, and every getter reads the phonebook field. While the field is
 * null, the group and child counts are zero. The public Status field picks the arrow image on
 * every child row, so a caller that changes it must refresh the list to see the change. Both row
 * builders reuse recycled views through a holder stored as the view's tag.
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
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.List;

public class ExpandListViewAdp extends BaseExpandableListAdapter {

	public List<PhoneBookGroupBean> phonebook;
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private int mScreentWidth;
	private Context ctx;

	/**
	 * Arrow mode for child rows: 1 draws the expanded arrow, 2 the normal arrow, and any other
	 * value the plain arrow drawable.
	 */
	public int Status = 0;

	@SuppressWarnings({ "unused", "unchecked" })
	public ExpandListViewAdp(Context ctx, int mScreentWidth) {
		super();
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.mScreentWidth = mScreentWidth;
		// Loads data at once, so a new adapter has rows if UserMethod already holds a phone book;
		// otherwise phonebook stays null.
		this.flush();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return (phonebook == null) ? null : phonebook.get(groupPosition)
				.getMember_list().get(childPosition);
	}

	/**
	 * Replaces the data only when UserMethod reports a phone book; with none, the current list is
	 * kept and no change is notified.
	 */
	public void flush() {
		if (UserMethod.getPhoneBookPtr() != null) {
			if (this.phonebook != null) {
				// Empties the previous list object before the new one is assigned, so anything
				// else still holding that object sees it become empty.
				this.phonebook.clear();
			}
			this.phonebook = UserMethod.getPhoneBookClone();
			this.notifyDataSetChanged();// 在这里才刷新一下
		}
	}

	/**
	 * Ids are plain positions, so hasStableIds reports false: after flush the same id can name a
	 * different member.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<PhoneBookItemBean> child = phonebook.get(groupPosition)
				.getMember_list();
		ChildViewHolder childviewholder;

		PhoneBookItemBean detail = child.get(childPosition);

		// On first use of a row, inflate the layout and cache its subviews in a holder on the
		// view's tag; recycled rows skip the lookups and read the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_item, null);

			childviewholder = new ChildViewHolder();
			childviewholder.iv_face = (ImageView) convertView
					.findViewById(R.id.iv_phonebook_face);
			childviewholder.child_arrow = (ImageView) convertView
					.findViewById(R.id.adp_expandListview_img_arrow);
			childviewholder.tv_ChildName = (TextView) convertView
					.findViewById(R.id.adp_child_tv_name);
			childviewholder.tv_ChildNamePlus = (TextView) convertView
					.findViewById(R.id.adb_child_tv_name_plus);
			childviewholder.tv_phone = (TextView) convertView
					.findViewById(R.id.adp_child_tv_phone);
			childviewholder.isAppuser = (ImageView) convertView
					.findViewById(R.id.iv_isappuser);
			convertView.setTag(childviewholder);
		} else {
			childviewholder = (ChildViewHolder) convertView.getTag();
		}

		childviewholder.tv_ChildName.setText(detail.getName());
		// 判断是不是app用户
		if ((detail.getAccountId() != null)
				&& (detail.getAccountId().length() > 0)
				&& !detail.getAccountId().equals("0")) {
			// The indicator is hidden only for an account id that is non-null, non-empty and not
			// "0"; a null, empty or "0" id shows it.
			childviewholder.isAppuser.setVisibility(View.INVISIBLE);
		} else {
			childviewholder.isAppuser.setVisibility(View.VISIBLE);
		}
		childviewholder.child_arrow.setVisibility(View.VISIBLE);
		if (Status == 1) {

			childviewholder.child_arrow
					.setImageResource(R.drawable.icon_arrow_expend);

		} else if (Status == 2) {

			childviewholder.child_arrow
					.setImageResource(R.drawable.icon_arrow_normal);
		} else {

			childviewholder.child_arrow.setImageResource(R.drawable.arrow);
		}
		childviewholder.tv_phone.setText(detail.getMobile());
		// A teacher gets a fixed suffix and a contact user gets its order number (for example,
		// getLxrOrder 2 gives " 第2联系人"). Any other flag clears the text, so a recycled row keeps
		// no old suffix.
		if (detail.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_TEACHER) {

			childviewholder.tv_ChildNamePlus.setText(" 老师");
		} else if (detail.getTeacheFlag().intValue() == PhoneBookItemBean.FLAG_USER) {
			childviewholder.tv_ChildNamePlus.setText(String.format(" 第%d联系人",
					detail.getLxrOrder()));

		} else
			childviewholder.tv_ChildNamePlus.setText("");
		// A face URL that is null or at most seven characters counts as missing. For example, a
		// 7-character value gets a bundled drawable, while an 8-character one goes to the image
		// loader.
		if ((detail.getFace_url() == null)
				|| (detail.getFace_url().length() <= 7)) {

			// With no usable URL, a connector id of "-1" gets the group-chat icon and any other id
			// gets the default face.
			if ("-1".equals(detail.getConnectorId())) {
				childviewholder.iv_face.setTag("qun");
				childviewholder.iv_face.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.icon_qunchat_zijian));

			} else {
				YBTLog.d("ybt", "没有头像" + detail.getName());

				childviewholder.iv_face.setTag("face");
				childviewholder.iv_face.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.icon_face));

			}
		} else {
			YBTLog.d("ybt", "设置头像" + detail.getFace_url() + "|"
					+ detail.getName());

			ImageLoading.from(ctx).displayImage(childviewholder.iv_face,
					detail.getFace_url(), R.drawable.face);

		}

		return convertView;

	}

	/**
	 * Uses the group's stored member count, not the size of its member list; getChildView indexes
	 * that list, so the two must agree for every position the view asks for.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (phonebook == null) {
			count = 0;
		} else {
			PhoneBookGroupBean group = phonebook.get(groupPosition);
			count = group.getMember_count();

		}
		return count;
	}

	public Object getGroup(int groupPosition) {

		return (phonebook == null) ? null : phonebook.get(groupPosition);

	}

	public int getGroupCount() {
		return (phonebook == null) ? 0 : phonebook.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupviewholder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonebook_group_item, null);

			groupviewholder = new ExpandListViewAdp.GroupViewHolder();
			groupviewholder.tv_GroupName = (TextView) convertView
					.findViewById(R.id.group_name);
			groupviewholder.tv_GroupCount = (TextView) convertView
					.findViewById(R.id.group_count);

			groupviewholder.arrow = (ImageView) convertView
					.findViewById(R.id.imgview);
			convertView.setTag(groupviewholder);
		} else {
			groupviewholder = (ExpandListViewAdp.GroupViewHolder) convertView
					.getTag();

		}

		groupviewholder.tv_GroupName.setText(phonebook.get(groupPosition)
				.getunitName());
		// A unit id of "-1" labels the count in groups and any other id in people; a member count
		// of 5 shows "(5组)" or "(5人)".
		if ("-1".equals(phonebook.get(groupPosition).getunitId())) {
			String tmp = String.format("(%d组)",
					phonebook.get(groupPosition).getMember_count());
			groupviewholder.tv_GroupCount.setText(tmp);
		} else {
			String tmp = String.format("(%d人)",
					phonebook.get(groupPosition).getMember_count());
			groupviewholder.tv_GroupCount.setText(tmp);
		}
		// The group arrow follows the real expanded state and is set as the background, while
		// child arrows follow Status and are set as the image.
		if (isExpanded) {

			groupviewholder.arrow
					.setBackgroundResource(R.drawable.icon_arrow_expend);
		} else {

			groupviewholder.arrow
					.setBackgroundResource(R.drawable.icon_arrow_normal);
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		ImageView child_arrow;
		ImageView isAppuser;
		TextView tv_ChildName;
		TextView tv_ChildNamePlus;
		TextView tv_phone;
		ImageView iv_face;

	}

	private class GroupViewHolder {
		TextView tv_GroupName;
		TextView tv_GroupCount;
		ImageView arrow;
	}
}
