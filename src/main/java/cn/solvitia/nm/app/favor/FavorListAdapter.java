package cn.solvitia.nm.app.favor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.adapter.BaseObjectListAdapter;

import java.util.List;

/**
 * 收藏列表: each row is built by FavorListItem.getInstance for the favourite's type (text, voice,
 * image, article), and the item is kept as the row's tag.
 */
public class FavorListAdapter extends BaseObjectListAdapter {

	public FavorListAdapter(BaseApplication app, Context context, List<FavorItemBean> datas) {
		super(app, context, datas);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FavorItemBean bean = (FavorItemBean) getItem(position);
		FavorListItem item = FavorListItem.getInstance(bean, mContext);
		View view = item.getRootView();
		view.setTag(item);
		return view;
	}
}
