/*
 * Grid adapter over a notice's attachments, a list of NoticeHandler.FileStruct entries. Each cell
 * loads its image from FileUrl with a placeholder. For an entry whose FileType is not 1, the cell
 * shows the file name and sets an icon chosen from the MIME type. The cell's holder keeps its
 * FileStruct, and the public files list is read by ShowNoticeListAdp's click handler.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.FileUtils;

import java.util.ArrayList;

public class ShowSendNoticeGridViewAdp extends BaseAdapter{
	public ArrayList<NoticeHandler.FileStruct> files;
	public Context ctx;
	private LayoutInflater inflater;
	private int itemWidth;
	
	public ShowSendNoticeGridViewAdp(Context ctx,int itemWidth)
	{
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.itemWidth=itemWidth;
	}
	
	/**
	 * Leaves itemWidth at 0.
	 */
	public ShowSendNoticeGridViewAdp(Context ctx)
	{
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
	}
	
	/**
	 * Stores the list by reference; the caller must notify the adapter afterwards.
	 */
	public void setData(ArrayList<NoticeHandler.FileStruct> files)
	{
		this.files = files;
	}

	@Override
	public int getCount() {
		
		return files== null ?0:files.size();
	}

	@Override
	public Object getItem(int arg0) {
		return files == null ? null : files.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final NoticeHandler.FileStruct file = files.get(position);
		FileViewHolder holder;
		if(convertView == null)
		{
			holder =new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_showsendnotice_gridview, null);
			holder.iv_image = (ImageView)convertView.findViewById(R.id.fileImage);
			holder.tv_fileName = (TextView)convertView.findViewById(R.id.fileName);
			
			convertView.setTag(holder);
		}else{
			holder =(FileViewHolder)convertView.getTag();
		}
		
		ImageLoading.from(ctx).displayImage(holder.iv_image, file.FileUrl,R.drawable.app_panel_picicon);
		
		// ShowNoticeListAdp.onItemClick reads the tapped cell's file from this field, so it is set
		// on every bind, recycled or not.
		holder.filedata =file;
		
		if(file.FileType == 1)
			holder.tv_fileName.setText("");
		else
		{
			holder.tv_fileName.setText(file.FileName);
			
			// The first matching substring in this order picks the icon: application/pdf picks the
			// PDF icon, and a type that matches none of them gets icon_other.
			String type = FileUtils.getMIMETypeByName(file.FileName);
			
			if(type.contains("application/msword") ||type.contains("application/vnd.ms-works"))
				holder.iv_image.setImageResource(R.drawable.icon_doc);
			else if(type.contains("ms-powerpoint"))
				holder.iv_image.setImageResource(R.drawable.icon_ppt);
			else if(type.contains("pdf"))
				holder.iv_image.setImageResource(R.drawable.icon_pdf);
			else if(type.contains("-compress"))
				holder.iv_image.setImageResource(R.drawable.icon_zip);
			else if(type.contains("audio"))
				holder.iv_image.setImageResource(R.drawable.icon_music);
			else if(type.contains("video"))
				holder.iv_image.setImageResource(R.drawable.icon_film);
			else
				holder.iv_image.setImageResource(R.drawable.icon_other);
				
		}

	    return convertView;
	}
	
	/**
	 * Public and static, so click handlers outside this class can cast a cell's tag to it.
	 */
	public static class FileViewHolder
	{
		public ImageView iv_image;
		public TextView tv_fileName;
		public NoticeHandler.FileStruct filedata;
	}
	
	public void destory()
	{

	}


}
