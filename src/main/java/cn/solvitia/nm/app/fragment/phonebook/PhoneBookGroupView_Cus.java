/*
 * Customer-service row: inflates pb_item, shows a phone icon and the fixed label, and hides the
 * count and the arrow.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

public class PhoneBookGroupView_Cus extends PhoneBookGroupView{

	
	TextView tv_itemName;
	TextView tv_itemCount;
	ImageView iv_itemArrow;
	ImageView iv_logo;
	
	public PhoneBookGroupView_Cus(Context context, PhoneBookGroupBean groupItem) {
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

	/**
	 * groupItem is never read here, so the row looks the same whatever the bean holds.
	 */
	public void setData(){
		iv_logo.setImageResource(R.drawable.pb_phone);
		tv_itemName.setText("客服电话");
		iv_itemArrow.setVisibility(View.GONE);
		tv_itemCount.setVisibility(View.GONE);
	}
	
	@Override
	public void destroyView() {
		
	}

}
