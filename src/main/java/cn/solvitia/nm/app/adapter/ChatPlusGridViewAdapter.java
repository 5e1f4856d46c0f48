/*
 * Fixed three-cell adapter for the chat plus panel; NAMES and ICONS are parallel arrays, and a
 * cell's position is the action index the chat screens act on.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;

/**
 * 聊天"+"面板: the three cells of the chat's plus grid, in the order the chat screens handle
 * them: 0 图片 (album), 1 拍照 (camera), 2 位置 (location).
 */
public class ChatPlusGridViewAdapter extends BaseAdapter {

	/**
	 * Reordering either array changes which action a position triggers; both must stay the same
	 * length, since getCount reads NAMES but getView also indexes ICONS.
	 */
	private static final String[] NAMES = { "图片", "拍照", "位置" };
	private static final int[] ICONS = { R.drawable.chat_plus_album, R.drawable.chat_plus_camera,
			R.drawable.chat_plus_location };

	private LayoutInflater mInflater;

	public ChatPlusGridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells get their icon and text reset on every call, so no cell shows stale
		// content.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_plus_grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.chat_plus_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.chat_plus_name)).setText(NAMES[position]);
		return convertView;
	}
}
