/*
 * Builds one row for a contact group. initView inflates the shared pb_item layout, looks up its
 * four widgets and then calls setData. setData picks the logo from the group type, fills in the
 * name and count, and picks the arrow image from the group's Expand flag. The widgets exist only
 * after initView, so setData must not run before it.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;

/********* 
 * 通讯录分组视图，根据分组类型显示不同的图标。 
 */  
public class PhoneBookGroupView_Group extends PhoneBookGroupView {

	TextView tv_itemName;// 联系人组名字
	TextView tv_itemCount;// 联系人组人数
	ImageView iv_logo;// 组标志
	ImageView iv_itemArrow;// 展开标志

	public PhoneBookGroupView_Group(Context ctx, PhoneBookGroupBean groupItem) {
		super(ctx, groupItem);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.pb_item, null);
		iv_logo = (ImageView) rootView.findViewById(R.id.item_logo);
		tv_itemName = (TextView) rootView.findViewById(R.id.item_name);
		tv_itemCount = (TextView) rootView.findViewById(R.id.item_count);
		iv_itemArrow = (ImageView) rootView.findViewById(R.id.item_arrow);
		setData();
	}

	/*****
	 * 显示分组当中的数据
	 */
	public void setData() {
		// Class groups get pb_class and GROUP_OTHER gets pb_qun; any other type falls back to
		// pb_unit.
		if (groupItem.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
			iv_logo.setImageResource(R.drawable.pb_class);
		} else if (groupItem.getGroup_type() == PhoneBookGroup_table.GROUP_OTHER) {
			iv_logo.setImageResource(R.drawable.pb_qun);
		} else {
			iv_logo.setImageResource(R.drawable.pb_unit);
		}
		tv_itemName.setText(groupItem.getunitName());
		tv_itemCount.setText(String.valueOf(groupItem.getMember_count()));
		// 班级类型显示 scale 作为人数
		if (groupItem.type == PhoneBookGroup_table.GROUP_CLASS) {
			tv_itemCount.setText(groupItem.scale);
		}

		if (groupItem.Expand) {
			iv_itemArrow.setImageResource(R.drawable.arrow_open);
		} else {
			iv_itemArrow.setImageResource(R.drawable.arrow_close);
		}
	}

	@Override
	public void destroyView() {
	}

}
