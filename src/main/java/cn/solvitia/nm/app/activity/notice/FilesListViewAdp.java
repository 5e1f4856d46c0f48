/*
 * Backs a list of attachment rows from a string list, each row showing the name
 * FileUtils.getFileName derives from its entry. showDel and hidDel switch one flag that controls
 * the delete marker on all rows at once, then redraw. setDatas keeps the caller's list itself, and
 * getCount treats a null list as empty.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;

public class FilesListViewAdp extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<String> datas;
	private boolean isDelFlag = false;
	
	public FilesListViewAdp(Context ctx){
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	public void showDel(){
		isDelFlag = true;
		notifyDataSetChanged();
	}
	
	public void hidDel(){
		isDelFlag = false;
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class FileViewHolder{
		TextView tv_fileName;
		ImageView iv_del;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String file = datas.get(position);
		YBTLog.d("ybt", "item="+file);
		FileViewHolder holder;
		if(convertView == null){
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_sendnotice_listview, null);
			holder.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_delflag);
			convertView.setTag(holder);
		} else{
			holder = (FileViewHolder) convertView.getTag();
		}
		// The marker is set on every call because a recycled row keeps its old state; INVISIBLE
		// rather than GONE keeps the marker's space, so rows do not shift when delete mode
		// toggles.
		if(isDelFlag){
			holder.iv_del.setVisibility(View.VISIBLE);
		}else{
			holder.iv_del.setVisibility(View.INVISIBLE);
		}
		holder.tv_fileName.setText(FileUtils.getFileName(file));
		
		return convertView;
	}

}
