/*
 * Builds the fixed group-chat entry row. initView inflates the same pb_item layout as the other
 * group rows, binds its widgets and calls setData. setData ignores the bean's contents: it shows
 * the qun logo and the fixed label "群聊", and hides both the count and the expand arrow.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

/******
 * 群组信息视图
 * 
 */

public class PhoneBookGroupView_Qun extends PhoneBookGroupView {

	TextView tv_itemName;// 联系人组名字
	TextView tv_itemCount;// 联系人组人数
	ImageView iv_logo;// 组标志
	ImageView iv_itemArrow;// 展开标志

	public PhoneBookGroupView_Qun(Context context, PhoneBookGroupBean groupItem) {
		super(context, groupItem);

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

	public void setData() {
		iv_logo.setImageResource(R.drawable.pb_qun);
		tv_itemName.setText("群聊");
		// GONE takes the arrow and the count out of the row's layout, so this row shows neither an
		// expand marker nor a number.
		iv_itemArrow.setVisibility(View.GONE);
		tv_itemCount.setVisibility(View.GONE);
	}

	@Override
	public void destroyView() {
	}

}
