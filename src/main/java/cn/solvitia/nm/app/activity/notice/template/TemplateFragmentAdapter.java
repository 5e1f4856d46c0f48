/*
 * Supplies a three-tab pager whose tabs are titled from titleStr and whose pages are the
 * recommended, common and favourite template fragments, built by getItem for positions 0, 1 and 2.
 */
package cn.solvitia.nm.app.activity.notice.template;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.solvitia.nm.app.fragment.base.BaseFragment;

public class TemplateFragmentAdapter extends FragmentPagerAdapter {
	
	/**
	 * 标题栏
	 */
	private String[] titleStr= {"推荐","常用","收藏"};

	public TemplateFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}
	
	public TemplateFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment f = null;
		switch(position) {
			
			case 0:	
				f = TJTemplateFragment.newInstance();
				break;
			case 1:	
				f = CyTemplateFragment.newInstance();
				break;
			case 2:		
				f = ScTemplateFragment.newInstance();
				break;
		}
		
		return f;
	}
	
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		
		return titleStr[position];
	}
	
	@Override
	public int getItemPosition(Object object) {
		
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged and
		// add each one again.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return titleStr.length;
	}
}
