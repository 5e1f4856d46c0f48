/*
 * Supplies the four main tab fragments (message, parent-child, phone book, me) to a ViewPager. It
 * builds them once per constructor call and returns them by position.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.fragment.me.MeFragment;
import cn.solvitia.nm.app.fragment.message.MessageFragment;
import cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over four fixed fragments. The page count comes from titleStr when the
 * three-argument constructor sets it, else from the fragment list; getPageTitle reads it too.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments;
	public Context ctx;
	private RollNavigationBar indicator;
	private List<String> titleStr = null;

	public MainFragmentAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		this.ctx = ctx;
        // initFragment runs before setIndicator can be called, so MessageFragment receives the
        // indicator field's value at construction time.
        this.initFragment();
	}
	
	public MainFragmentAdapter(FragmentManager fm, Context context,
			List<String> titleStr) {
		super(fm);
		this.titleStr = titleStr;
		this.ctx = context;
        this.initFragment();
	}

	public RollNavigationBar getIndicator() {
		return indicator;
	}

	public void setIndicator(RollNavigationBar indicator) {
		this.indicator = indicator;
	}
	/**
	 * 取消资源
	 */
	public void destoryFragment() {
	   fragments.clear();
	}

	public void initFragment(){
		fragments = new ArrayList<BaseFragment>();
		fragments.add(MessageFragment.newInstance(this.indicator));
		fragments.add(ParentschildFragment.newInstance(ctx));
        fragments.add(PhoneBookFragment.newInstance(ctx));
        fragments.add(MeFragment.newInstance(ctx));
	}
	
	public Fragment getFragment(int position) {
		return  fragments==null?null:fragments.get(position);
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions at or past the fragment count return null. This can happen when titleStr is
		// longer than four entries or after destoryFragment has emptied the list.
		return position < fragments.size() ? getFragment(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titleStr == null ? null : this.titleStr.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as removed on notifyDataSetChanged
		// and ask getItem again for each one.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return this.titleStr == null ? fragments.size() : this.titleStr.size();
	}

}
