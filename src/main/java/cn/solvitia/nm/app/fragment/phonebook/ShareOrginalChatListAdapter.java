/*
 * Renders each MessageMainBean as a row with its name, a background that marks pinned
 * conversations, and an avatar that is either fixed by the message type or loaded from its image.
 * Views are recycled through a Holder kept in the row's tag.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.List;

public class ShareOrginalChatListAdapter extends BaseAdapter {

	private List<MessageMainBean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds only the holder of the row most recently bound in getView; it is reassigned on every
	 * call.
	 */
	private Holder holder;

	/**
	 * 初始化数据
	 * 
	 * @param list
	 * @param context
	 */
	public ShareOrginalChatListAdapter(List<MessageMainBean> list,
			Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null, and after a redraw the rows follow
		// changes made to the caller's list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.transmit_orginalchatlist_item, null);
			holder = new Holder();
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageMainBean item = list.get(position);
		// MESSAGE_TOP "1" marks a pinned row. Any value other than "0" or "1" keeps whatever
		// background the recycled view already had.
		if (item.getMessage_top().equals("0")) {
			convertView.setBackgroundResource(R.color.white);
		} else if (item.getMessage_top().equals("1")) {
			convertView.setBackgroundResource(R.color.message_top_color);
		}
		holder.item_name.setText(item.getMessage_name());
		// The tag is reset on every bind, so a recycled view never keeps "face" from an earlier
		// row; only the null-image branch sets it to "face".
		holder.head_img.setTag("0");
		// Types 10, 9, 2, 3 and 7 get fixed icons. A type 4 row from
		// ShareOrginalChatListActivity's query falls to the last branch and uses its
		// message_image, or icon_face when that image is null.
		if (item.getMessage_type().equals("10")) {
			holder.head_img.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_notice));
		} else if (item.getMessage_type().equals("9")) {
			holder.head_img.setImageDrawable(context
					.getResources()
					.getDrawable(R.drawable.icon_notice_assistants));
		} else if (item.getMessage_type().equals("2")) {
			holder.head_img.setImageDrawable(context
					.getResources()
					.getDrawable(R.drawable.icon_qunchat_class));
		} else if (item.getMessage_type().equals("3")) {
			holder.head_img.setImageDrawable(context
					.getResources()
					.getDrawable(R.drawable.icon_qunchat_zijian));
		} else if (item.getMessage_type().equals("7")) {
			holder.head_img.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.firstparent_logo));
		}else {
			if (item.getMessage_image()!=null){
				ImageLoading.from(context).displayImage(holder.head_img,item.getMessage_image(), R.drawable.icon_face);
			}else {
				holder.head_img.setTag("face");
				holder.head_img.setImageDrawable(context
						.getResources()
						.getDrawable(R.drawable.icon_face));
			}
		}
		return convertView;
	}

	private final class Holder {
		TextView item_name;
		ImageView head_img;
	}

}
