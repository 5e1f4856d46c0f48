/*
 * Adapts attachment FileStruct entries to a plain list that shows only each file name. It reuses
 * ShowReceiveNoticeGridViewAdp.FileViewHolder as the cell tag and leaves iv_image unset. This lets
 * one click listener read filedata from grid and list cells alike.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;

import java.util.ArrayList;

public class ShowReceiveNoticeListViewAdp extends BaseAdapter{
	private LayoutInflater inflater;
	public Context ctx;
	public ArrayList<NoticeHandler.FileStruct> files ;
	public ShowReceiveNoticeListViewAdp(Context ctx) {
		this.ctx= ctx;
		inflater = LayoutInflater.from(ctx);
	}
	/**
	 * Keeps the list by reference, so notifyDataSetChanged must follow.
	 */
	public void setData(ArrayList<NoticeHandler.FileStruct> files) {
		this.files = files;

	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files == null ? null : files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHandler.FileStruct file = files.get(position);
		ShowReceiveNoticeGridViewAdp.FileViewHolder holder;
		if (convertView == null) {
			holder = new ShowReceiveNoticeGridViewAdp.FileViewHolder();
			convertView = inflater.inflate(R.layout.item_showreceivenotice_listview, null);
			holder.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
			convertView.setTag(holder);
		}else{
			holder = (ShowReceiveNoticeGridViewAdp.FileViewHolder) convertView.getTag();
		}
        // Set on every bind so a recycled cell reports the file it now shows.
        holder.filedata = file;
        holder.tv_fileName.setText(file.FileName);
			
		return convertView;
	}
}
