/*
 * Builds the row view for one phone-book group bean. getInstance picks a subclass from the bean's
 * itemType (GROUP, QUN, SECTION or CUSMOB) and calls initView. Each subclass inflates its layout
 * into rootView there, which getRootView then returns. Any other itemType yields null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

public abstract class PhoneBookGroupView {
	

	protected Context mCtx;
	protected PhoneBookGroupBean groupItem;
	protected LayoutInflater mInflater;
	private PhoneBookGroupItemClickListener listener;
	protected View rootView;
	
	public PhoneBookGroupView(Context context,PhoneBookGroupBean groupItem){
		this.mCtx = context;
		this.groupItem = groupItem;
		mInflater = LayoutInflater.from(context);
		
	}
	
	public void setOnGroupClickListener(PhoneBookGroupItemClickListener listener){
		this.listener = listener;
	}
	
	public static PhoneBookGroupView getInstance(Context context,PhoneBookGroupBean groupItem){
		
		PhoneBookGroupView rview = null;
		
		PhoneBookGroupBean.GroupItemType gtype = groupItem.itemType;
		if(gtype == PhoneBookGroupBean.GroupItemType.GROUP){
			rview = new PhoneBookGroupView_Group(context,groupItem);
		}else if(gtype == PhoneBookGroupBean.GroupItemType.QUN){
			rview = new PhoneBookGroupView_Qun(context,groupItem);
		}else if(gtype == PhoneBookGroupBean.GroupItemType.SECTION){
			rview = new PhoneBookGroupView_Section(context,groupItem);
		}else if(gtype == PhoneBookGroupBean.GroupItemType.CUSMOB){
			rview = new PhoneBookGroupView_Cus(context,groupItem);
		}
		// initView is called here and not from the base constructor, so subclass field
		// initializers have already run.
		if(rview!=null)
			rview.init();
		return rview;
	}
	
	public abstract void destroyView();
	
	/**
	 * Null until initView has run.
	 */
	public View getRootView() {
		return rootView;
	}

	private void init(){
		initView();	
	}

	
	/**
	 * 初始化构造布局
	 */
	public abstract void initView();

}
