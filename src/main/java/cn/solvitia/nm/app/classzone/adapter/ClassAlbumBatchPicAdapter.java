/*
 * Shows the pictures of one date group in a grid and turns taps into selection changes that the
 * owning ClassAlbumPicGroupAdapter keeps. Each cell loads its image from METHOD_CLASSZONE_FILE_GET
 * plus file_id. In batch mode each cell shows a checked or an unchecked overlay, decided by asking
 * the group adapter with groupId and position. Tapping an overlay adds or removes that picture and
 * swaps the overlays in place. An item click either toggles the check through reviseCheck, which
 * redraws the whole group list, or opens the image browser through onPressItem.
 */
package cn.solvitia.nm.app.classzone.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.classzone.entity.ClasszonePic;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.List;

public class ClassAlbumBatchPicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	/**
	 * Pictures of this group; while this is null the grid stays empty, because getCount returns 0
	 * and getView is never reached.
	 */
	private List<ClasszonePic> datas;
	
	public void setDatas(List<ClasszonePic> datas) {
		this.datas = datas;
	}

	public Context ctx;
	private LayoutInflater inflater;
	/**
	 * Date key of the group, passed into every group adapter call so that this grid's selections
	 * stay apart from other groups.
	 */
	private int groupId;
	private ClassAlbumPicGroupAdapter groupAdapter;

	public ClassAlbumBatchPicAdapter(Context ctx,int groupId,ClassAlbumPicGroupAdapter groupAdapter) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.groupId = groupId;
		this.groupAdapter = groupAdapter;
	}

	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas==null?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder = null;
		String fileId = datas.get(position).file_id;
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.classzone_batch_file_item, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.fileImage);
			holder.iv_fileChecked = (ImageView) convertView.findViewById(R.id.iv_fileChecked);
			holder.iv_fileNoChecked = (ImageView) convertView.findViewById(R.id.iv_fileNoChecked);
			convertView.setTag(holder);
		}else
			holder = (FileViewHolder) convertView.getTag();
		
		ImageLoading.from(ctx).displayImage(holder.iv_image, Constansss.METHOD_CLASSZONE_FILE_GET + fileId,R.color.transparent);
		
		// Outside batch mode both overlays are hidden, so a recycled cell never shows a stale
		// check.
		if(groupAdapter.isBatchOpMode()){
			if(groupAdapter.isChecked(groupId, position)){
				holder.iv_fileChecked.setVisibility(View.VISIBLE);
				holder.iv_fileNoChecked.setVisibility(View.GONE);
			}else{
				holder.iv_fileChecked.setVisibility(View.GONE);
				holder.iv_fileNoChecked.setVisibility(View.VISIBLE);
			}
		}else{
			holder.iv_fileChecked.setVisibility(View.GONE);
			holder.iv_fileNoChecked.setVisibility(View.GONE);
		}
		
		// Final copy of the holder for the listeners below; they change only this cell's overlays
		// instead of redrawing the list.
		final FileViewHolder boundHolder = holder;
		
		// Both overlays get new listeners on every bind, so a recycled cell acts on its current
		// position.
		holder.iv_fileNoChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				groupAdapter.addCheck(groupId, position);
				boundHolder.iv_fileChecked.setVisibility(View.VISIBLE);
				boundHolder.iv_fileNoChecked.setVisibility(View.GONE);
			}
		});
		holder.iv_fileChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				groupAdapter.removeCheck(groupId, position);
				boundHolder.iv_fileNoChecked.setVisibility(View.VISIBLE);
				boundHolder.iv_fileChecked.setVisibility(View.GONE);
			}
		});
		return convertView;
	}

	private class FileViewHolder{
		ImageView iv_image,iv_fileChecked,iv_fileNoChecked;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.i(ClassAlbumBatchPicAdapter.class.toString(), "groupId is "+groupId+" position is "+position + " and id = "+id);
		// The group adapter registers this method as the grid's item click listener; in batch mode
		// a click toggles the picture, and otherwise it opens the browser.
		if(groupAdapter.isBatchOpMode()){
			groupAdapter.reviseCheck(groupId, position);
		}else{
			groupAdapter.onPressItem(groupId, position);
		}
	}
}
