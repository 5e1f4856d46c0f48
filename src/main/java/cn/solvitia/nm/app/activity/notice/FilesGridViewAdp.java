/*
 * Backs a grid of attachment cells from a list of strings, in which three sentinel strings mark an
 * add cell, a delete cell and an empty padding cell among the file paths and URLs. setDatas keeps
 * the caller's list itself, and both it and setShowDelFlag insert or strip those sentinels in that
 * same list, so the caller sees every change. Leaving delete mode appends whichever of the add and
 * delete cells the flag mode allows. Entering delete mode removes them and pads the last row with
 * blanks. getView compares each entry with the sentinels and otherwise shows a local bitmap, a
 * type icon or a remote image.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.Iterator;

public class FilesGridViewAdp extends BaseAdapter {
	/**
	 * Sentinels are matched with equals, so any entry whose text equals one of them is drawn as
	 * that control cell rather than as a file.
	 */
	public static String addFlag = "####";
	public static String deleFlag = "----";
	public static String blankFlag = "||||";
	/**
	 * Modes for the constructor's flag: flag_add permits only the add cell, flag_del only the
	 * delete cell, flag_all both, and flag_normal neither, as checked in addAddItem and
	 * addDelItem.
	 */
	public static int flag_normal = 0;
	public static int flag_add = 1;
	public static int flag_del = 2;
	public static int flag_all = 3;
	private int allItemCount;
	
	private boolean showDelFlag = false;
	
	public Context ctx;
	private LayoutInflater inflater;
	private ArrayList<String> datas;
	/**
	 * Cells per grid row, used as the padding divisor, so it must not be zero or addBlankItem
	 * throws ArithmeticException.
	 */
	private int headInOneRow;
	public int flag;
	
	public FilesGridViewAdp(Context ctx,int flag,boolean bShowDelflag,int headInOneRow){
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.headInOneRow = headInOneRow;
		this.flag = flag;
		showDelFlag = bShowDelflag;
	}
	public boolean isShowDelFlag() {
		return showDelFlag;
	}
	/**
	 * When entering delete mode, removal comes before padding, so the blank count is based on the
	 * real items only. When leaving it, the add and delete cells are appended after any blanks and
	 * the blanks are stripped last, which leaves them directly after the files, add before delete.
	 */
	public void setShowDelFlag(boolean showDelFlag) {
		this.showDelFlag = showDelFlag;
		if(!this.showDelFlag){
			addAddItem();
			addDelItem();
			delBlankItem();
		} else
		{
			delAddItem();
			delDelItem();
			addBlankItem();
		}
		notifyDataSetChanged();
	}
	/**
	 * Pads with blanks up to the next multiple of headInOneRow, and adds a full row when the size
	 * is already a multiple: with four per row, six entries get two blanks (8) and eight entries
	 * get four (12). Blanks already in the list count toward the size.
	 */
	public void addBlankItem(){
		if(datas != null){
			allItemCount = datas.size();
			int needCount;
			if (allItemCount%headInOneRow == 0) {
				needCount = headInOneRow;
			} else {
				needCount = headInOneRow - allItemCount%headInOneRow;
			}
			for(int i =0; i < needCount;i++){
				YBTLog.d("ybt","add blank");
				String addMember = new String(blankFlag);
				datas.add(addMember);
			}
		}
	}
	/**
	 * The iterator's remove is needed here, since removing through the list inside the loop would
	 * throw ConcurrentModificationException; every matching entry goes, not just the first.
	 */
	public void delBlankItem(){
		if(datas != null){
			Iterator<String> iter = datas.iterator();
			while(iter.hasNext()){
				String item = iter.next();
				if(item.equals(blankFlag)){
					iter.remove();
				}
			}
		}
	}
	public void delAddItem(){
		if(datas != null){
			Iterator<String> iter = datas.iterator();
			while(iter.hasNext()){
				String item = iter.next();
				if(item.equals(addFlag)){
					iter.remove();
				}
			}
		}
	}
	public void delDelItem(){
		if(datas != null){
			Iterator<String> iter = datas.iterator();
			while(iter.hasNext()){
				String item = iter.next();
				if(item.equals(deleFlag)){
					iter.remove();
				}
			}
		}
	}
	/**
	 * Any existing add cell is stripped before appending, so repeated calls leave exactly one, at
	 * the end of the list.
	 */
	public void addAddItem(){
		if(datas != null && (flag == flag_all || flag == flag_add)){
			delAddItem();
			String addMember = new String(addFlag);
			datas.add(addMember);
		}
	}
	public void addDelItem(){
		if(datas != null && (flag == flag_all || flag == flag_del)){
			delDelItem();
			String addMember = new String(deleFlag);
			datas.add(addMember);
		}
	}
	public ArrayList<String> getDatas() {
		return datas;
	}
	/**
	 * Only the add cell is appended here, and only outside delete mode; the delete cell is added
	 * by setShowDelFlag(false).
	 */
	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
		if(!this.showDelFlag){
			addAddItem();
		}
		
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list gives zero cells, so getView, which reads datas without a check, is not
		// asked for a position.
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
		ImageView iv_image;
		TextView tv_fileName;
		ImageView iv_del;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String file = datas.get(position);
		YBTLog.d("ybt", "item="+file);
		FileViewHolder holder;
		// A recycled row keeps whatever image and visibility its last entry set, which is why
		// every branch below sets them again.
		if(convertView == null){
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.notice_files_item, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.fileImage);
			holder.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_delflag);
			convertView.setTag(holder);
		} else{
			holder = (FileViewHolder) convertView.getTag();
		}
		if(datas.get(position).equals(addFlag)){
			
			holder.tv_fileName.setText("");
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_image.setImageResource(R.drawable.btn_add_more);
			holder.iv_image.setVisibility(View.VISIBLE);
			
		} else if(datas.get(position).equals(blankFlag)){
			// INVISIBLE keeps the image's layout space, so the blank cell still takes room while
			// showing nothing.
			holder.iv_image.setVisibility(View.INVISIBLE);
			holder.iv_del.setVisibility(View.GONE);
			holder.tv_fileName.setText("");
		} else if(datas.get(position).equals(deleFlag)){
			holder.iv_image.setImageResource(R.drawable.btn_del);
			holder.iv_image.setVisibility(View.VISIBLE);
			holder.iv_del.setVisibility(View.GONE);
			holder.tv_fileName.setText("");
		}else {
			if(showDelFlag){
				holder.iv_del.setVisibility(View.VISIBLE);
			}else{
				holder.iv_del.setVisibility(View.INVISIBLE);
			}
			holder.iv_image.setVisibility(View.VISIBLE);
			// Local pictures get a bitmap obtained inside getView. Other local files get an icon
			// from the first matching MIME substring; for example, application/pdf reaches the pdf
			// test and gets icon_pdf, and an unmatched type falls to icon_other.
			if(FileUtils.isLoaclFile(file)){
				if(FileUtils.isPic(file)){
					Bitmap bitmap = ImageUtil.getLoacalBitmap(file);
					holder.iv_image.setImageBitmap(bitmap);
					holder.tv_fileName.setText("");
				}else{
					String type = FileUtils.getMIMEType(file);
					if(type.contains("application/msword") || type.contains("application/vnd.ms-works")){
						holder.iv_image.setImageResource(R.drawable.icon_doc);
					} else if(type.contains("ms-powerpoint")){
						holder.iv_image.setImageResource(R.drawable.icon_ppt);
					} else if(type.contains("pdf")){
						holder.iv_image.setImageResource(R.drawable.icon_pdf);
					} else if(type.contains("-compress")){
						holder.iv_image.setImageResource(R.drawable.icon_zip);
					} else if(type.contains("audio")){
						holder.iv_image.setImageResource(R.drawable.icon_music);
					} else if(type.contains("video")){
						holder.iv_image.setImageResource(R.drawable.icon_film);
					} else {
						holder.iv_image.setImageResource(R.drawable.icon_other);
					}
					YBTLog.d("ybt", "file="+FileUtils.getFileName(file));
					holder.tv_fileName.setText(FileUtils.getFileName(file));
				}
			} else {
				// Entries starting with http are loaded as given; any other non-local entry is
				// prefixed with Constansss.HTTP and Constansss.HOST.
				if(file.startsWith("http")){
					ImageLoading.from(ctx).displayImage(holder.iv_image, file,R.color.transparent);
				} else{
					ImageLoading.from(ctx).displayImage(holder.iv_image, Constansss.HTTP+Constansss.HOST+file,R.color.transparent);
				}
				
			}
			
		}
		// The name view is hidden for every cell after its text is set, so the names set above are
		// not displayed in this grid.
		holder.tv_fileName.setVisibility(View.GONE);
		return convertView;
	}

}
