/*
 * Fills a list with one row per album, showing its name, its picture count in parentheses and a
 * cover image. When the album has pictures, the cover is loaded from METHOD_CLASSZONE_FILE_GET
 * plus the album's file_id; otherwise a default drawable is shown. Row clicks are not handled
 * here: each click posts message 1, carrying the row position, to the handler the owner passed in.
 */
package cn.solvitia.nm.app.classzone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.classzone.entity.ClassAlbum;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.List;

public class ClassAlbumAdapter extends BaseAdapter {

	/**
	 * When true, getView hides the cover image of each row it binds; it is set through setCoverChg
	 * and takes effect on the next redraw.
	 */
	private boolean isCoverChg = false;
	
	public void setCoverChg(boolean isCoverChg) {
		this.isCoverChg = isCoverChg;
	}

	private List<ClassAlbum> list;

	private Context context;
	private LayoutInflater inflater;
	
	private Handler handler;

	public ClassAlbumAdapter(List<ClassAlbum> list, Context context,Handler handler) {
		// The owner's list is kept by reference, so changes the owner makes to it show after
		// notifyDataSetChanged.
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler =handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row inflates its views once and keeps them in a Holder tag; a recycled row reuses
		// that Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.classzone_album_adapter, null);
			holder.rl_album = (RelativeLayout) convertView.findViewById(R.id.rl_album);
			holder.tv_album_title = (TextView) convertView.findViewById(R.id.tv_album_title);
			holder.tv_album_pics_count = (TextView) convertView.findViewById(R.id.tv_album_pics_count);
			holder.iv_album_logo = (ImageView) convertView.findViewById(R.id.iv_album_logo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_album_title.setText(list.get(position).name);
		holder.tv_album_pics_count.setText("(" + list.get(position).num + ")");
		// An album with num 3 loads its cover from file_id. An album with num 0 shows the default
		// background and clears the image, so a recycled row does not keep another album's cover.
		if (list.get(position).num > 0) {
			ImageLoading.from(context).displayImage(holder.iv_album_logo, Constansss.METHOD_CLASSZONE_FILE_GET + list.get(position).file_id, 0);
		}else {
			holder.iv_album_logo.setBackgroundResource(R.drawable.classzone_album_cover_default);
			holder.iv_album_logo.setImageDrawable(null);
		}
		if (isCoverChg) {
			holder.iv_album_logo.setVisibility(View.GONE);
		}
		holder.rl_album.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				// The handler reads "position" from this bundle to find the album in its own list.
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private final class Holder {
		ImageView iv_album_logo;
		RelativeLayout rl_album;
		TextView tv_album_title;
		TextView tv_album_pics_count;
	}
}
