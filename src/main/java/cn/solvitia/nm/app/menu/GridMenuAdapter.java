/*
 * Adapts a list of GridMenuItem entries to grid cells, reporting at most showNumber cells (4 by
 * default). A caller can raise the cap with setShowNum and then notify the adapter to reveal more
 * cells. Each cell shows the item's icon and text, plus a new tag when bShowNewTag is set.
 * Recycled views are reused through a ChildViewHolder stored as the view's tag.
 */
package cn.solvitia.nm.app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

import java.util.ArrayList;

public class  GridMenuAdapter extends BaseAdapter {
	private ArrayList<GridMenuItem> datas;
	private LayoutInflater inflater;
	public int showNumber = 4;
	public Context ctx;
	
public GridMenuAdapter(ArrayList<GridMenuItem> datas, Context ctx){
		this.datas = datas;
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		if(datas == null){
			return 0;
		}else{
			int itemCount = datas.size();
			// Example: with showNumber 4, ten items report 4 cells and three items report 3.
			if(itemCount > showNumber){
				return showNumber;
			}else{
				return itemCount;
			}
		}
	}
	
	public void setShowNum(int number){
		showNumber = number;
	}

	@Override
	public Object getItem(int position) {
		if(datas == null){
			return null;
		}else{
			return datas.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0; callers identify items by position instead.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		GridMenuItem item = datas.get(position);
		if(convertView == null){
			childViewHolder = new ChildViewHolder();
			// Inflating with a null parent drops the root layout params of menu_item; the lint
			// warning for this is suppressed above.
			convertView = inflater.inflate(R.layout.menu_item,null);
			childViewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.menu_icon);
			childViewHolder.tv_name = (TextView)convertView.findViewById(R.id.menu_txt);
			childViewHolder.iv_newTag = (ImageView)convertView.findViewById(R.id.menu_new_tag);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		childViewHolder.iv_icon.setImageResource(item.menu_icon_id);
		childViewHolder.tv_name.setText(item.menu_text);
		if(item.bShowNewTag){
			childViewHolder.iv_newTag.setVisibility(View.VISIBLE);
		}else{
			// GONE must be set explicitly because a recycled view may still show the tag from the
			// item it displayed before.
			childViewHolder.iv_newTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class ChildViewHolder{
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_newTag;
	}

	public ArrayList<GridMenuItem> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<GridMenuItem> datas) {
		// Does not notify the adapter; the caller must call notifyDataSetChanged for the grid to
		// change.
		this.datas = datas;
	}

}
