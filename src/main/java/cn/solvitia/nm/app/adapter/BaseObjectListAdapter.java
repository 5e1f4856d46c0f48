package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.bean.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of Entity rows; subclasses build each row in getView. The list is
 * held, not copied, so callers change it and call notifyDataSetChanged().
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends Entity> mDatas = new ArrayList<Entity>();

	public BaseObjectListAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null) {
			mDatas = datas;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
