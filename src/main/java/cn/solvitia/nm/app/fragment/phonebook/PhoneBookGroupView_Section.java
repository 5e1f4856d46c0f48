/*
 * Builds a section header row: initView inflates pb_section, finds the title view and calls
 * setData, which writes the bean's unit name as the heading.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

/***** 
 * 列表当中，显示通讯录区域的名字 
 *  
 */  
public class PhoneBookGroupView_Section extends PhoneBookGroupView {

	public PhoneBookGroupView_Section(Context context,
			PhoneBookGroupBean groupItem) {
		super(context, groupItem);
	}

	TextView tv_sectionName;// 标题

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.pb_section, null);
		tv_sectionName = (TextView) rootView.findViewById(R.id.section_name);
		setData();
	}

	public void setData() {
		// The heading comes from getunitName(), so a section bean carries its title in the
		// unit-name field.
		tv_sectionName.setText(groupItem.getunitName());
	}

	@Override
	public void destroyView() {
	}

}
