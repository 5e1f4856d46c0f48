/*
 * Shows album tags as bare TextViews, reusing a recycled row when given one. Each click posts a
 * message to the caller's handler, and the handler works out the chosen tag from the row index.
 */
package cn.solvitia.nm.app.classzone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvitia.nm.app.classzone.entity.ClassAlbumTag;

import java.util.List;

/**
 * Album tag list. As in ClassAlbumAdapter, a row click is posted to the handler as message 1 with
 * the row index under "position".
 */
public class ClassAlbumTagAdapter extends BaseAdapter {

	private List<ClassAlbumTag> list;
	private Context context;
	private Handler handler;

	public ClassAlbumTagAdapter(List<ClassAlbumTag> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The list must not be null; unlike the other adapters, there is no null check here.
	 */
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
		// The cast holds because the only views handed back for reuse are TextViews this adapter
		// returned.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
		}
		// The listener is replaced on every call, so a recycled row reports its current position,
		// not the one it was built for.
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// obtainMessage takes a pooled Message already targeted at this handler with what
				// = 1; the index goes in a Bundle, not in arg1.
				Message msg = handler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return tv;
	}
}
