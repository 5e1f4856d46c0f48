/*
 * Adapts a list of NoticeHandler.FileStruct entries to grid cells, each showing an icon and a
 * caption. getView loads the entry's FileUrl as the cell image. For entries whose FileType is not
 * 1, it then shows the file name and swaps in a fixed icon chosen from the MIME type of that name.
 * The holder keeps the bound entry as the cell's tag, and ShowReceiveNoticeListAdp.onItemClick
 * reads it back from there.
 */
package cn.solvitia.nm.app.activity.notice.receive;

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

public class ShowReceiveNoticeGridViewAdp extends BaseAdapter{
	private LayoutInflater inflater;
	private int itemWidth;
	public Context ctx;
	public ArrayList<NoticeHandler.FileStruct> files ;
	/**
	 * Per-cell view cache stored as the cell view's tag. ShowReceiveNoticeListViewAdp uses it too,
	 * and its cells leave iv_image unset.
	 */
	public static class FileViewHolder{
		public ImageView iv_image;
        public TextView tv_fileName;
        public NoticeHandler.FileStruct filedata;
	}
	public ShowReceiveNoticeGridViewAdp(Context ctx, int itemWidth) {
		inflater = LayoutInflater.from(ctx);
		this.ctx= ctx;
		this.itemWidth = itemWidth;
	}
	public ShowReceiveNoticeGridViewAdp(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
	}
	/**
	 * Keeps the caller's list by reference, so callers must call notifyDataSetChanged afterwards,
	 * as ShowReceiveNoticeListAdp does.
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
		FileViewHolder holder;
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_showreceivenotice_gridview, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.fileImage);
			holder.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
			convertView.setTag(holder);
		}else{
			holder = (FileViewHolder) convertView.getTag();
		}
		ImageLoading.from(ctx).displayImage(holder.iv_image, file.FileUrl, R.drawable.app_panel_picicon);
		// Set on every bind, not only on inflate, so a recycled cell reports the entry it now
		// shows.
		holder.filedata = file;
		
		// FileType 1 cells show only the loaded image, with an empty caption.
		if(file.FileType == 1){
			holder.tv_fileName.setText("");
		}else{
			holder.tv_fileName.setText(file.FileName);
			// The checks run in order and the first substring match wins. For example, a name
			// mapping to "application/pdf" gets the PDF icon, and any type matching none of them
			// gets the generic icon.
			String type = FileUtils.getMIMETypeByName(file.FileName);
			if(type.contains("application/msword")||type.contains("application/vnd.ms-works")){
				//word
				holder.iv_image.setImageResource(R.drawable.icon_doc);
			}else if(type.contains("ms-powerpoint")){
				//ppt
				holder.iv_image.setImageResource(R.drawable.icon_ppt);
			}else if(type.contains("pdf")){
				// pdf
				holder.iv_image.setImageResource(R.drawable.icon_pdf);
			}else if(type.contains("-compress")){
				// zip
				holder.iv_image.setImageResource(R.drawable.icon_zip);
			}else if(type.contains("audio")){
				// 音乐
				holder.iv_image.setImageResource(R.drawable.icon_music);
			}else if(type.contains("video")){
				//视频
				holder.iv_image.setImageResource(R.drawable.icon_film);
			}else{
				//其他
				holder.iv_image.setImageResource(R.drawable.icon_other);
			}
		}			
		return convertView;
	}
}
