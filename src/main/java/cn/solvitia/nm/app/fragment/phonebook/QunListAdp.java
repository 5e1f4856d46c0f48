/*
 * Adapter that renders each PhoneBookItemBean as one row showing its name, keeping an ItemHolder
 * in the row's tag so recycled rows skip findViewById.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;

import java.util.List;

public class QunListAdp extends BaseAdapter{

	List<PhoneBookItemBean> qunlistdata;
	private Context ctx;
    private LayoutInflater inflater;
    public class ItemHolder {
    	public TextView tv_qunName;
    }
	
	public QunListAdp(Context ctx,List<PhoneBookItemBean> data){
		this.qunlistdata = data;
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no items.
		return qunlistdata == null?0:qunlistdata.size();
	}

	@Override
	public Object getItem(int position) {
		return qunlistdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in a new list by reference without redrawing; the caller must then call
	 * notifyDataSetChanged, as uiHandle in QunListActivity does.
	 */
	public void setData(List<PhoneBookItemBean> ndata){
		this.qunlistdata = ndata;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if(convertView == null){
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.qunlist_item, null);
	    	holder.tv_qunName = (TextView) convertView.findViewById(R.id.qun_name);
	    	convertView.setTag(holder);
		}else{
			// A recycled row reuses the holder stored by setTag when that row was first inflated.
			holder = (ItemHolder) convertView.getTag();
		}
		PhoneBookItemBean item = (PhoneBookItemBean) getItem(position);
		holder.tv_qunName.setText(item.getName());
		return convertView;
	}
	
}
