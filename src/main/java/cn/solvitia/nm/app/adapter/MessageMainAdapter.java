/*
 * Binds MessageMainBean entries to conversation rows. Each row has a pinned background, an unread
 * badge, an avatar chosen by message type, a formatted time, and emoticon-capable content text.
 * getView fills recycled views through a Holder kept in each view's tag, and the list is only
 * read, never changed here.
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
import cn.solvitia.nm.app.bean.MessageMainBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.view.EmoticonsTextView;

import java.util.Date;
import java.util.List;

public class MessageMainAdapter extends BaseAdapter{

    private List<MessageMainBean>list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Working reference to the Holder of the row being bound; each row's own Holder lives in its
     * view tag.
     */
    private Holder holder;
    
    public MessageMainAdapter(List<MessageMainBean>list,Context context){
    	this.list=list;
    	this.context = context;
    	this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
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
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder = new Holder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.red_img = (TextView) convertView.findViewById(R.id.red_img);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_content = (EmoticonsTextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageMainBean item = list.get(position);
		// Only "0" and "1" set a background. Any other value, or a null that throws here, leaves a
		// recycled view with the background of the row it last showed.
		if(item.getMessage_top().equals("0"))
		{
			convertView.setBackgroundResource(R.color.white);
		}else if(item.getMessage_top().equals("1")){
			convertView.setBackgroundResource(R.color.message_top_color);
		}
		holder.item_name.setText(item.getMessage_name());
		int ncount =  item.getMessage_unread_count();
		if(ncount<0){
			ncount = 1;
		}
		String count = String.valueOf(ncount);
		// The badge text comes from the unread count: negatives become 1 and zero becomes empty.
		// Visibility depends only on the readable flag, so a count of 0 with readable "0" shows an
		// empty visible badge.
		if(ncount>=1)
		{
			holder.red_img.setText(count);
		}else{
			holder.red_img.setText("");
		}
		if(item.getMeassge_readable().equals("0")){
			holder.red_img.setVisibility(View.VISIBLE);
		}else{
			holder.red_img.setVisibility(View.GONE);
		}
		holder.head_img.setTag("0");
		// Fixed type strings select bundled drawables. Every other type falls through to the
		// item's own image URL.
		if(item.getMessage_type().equals("10")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice));
		}else if(item.getMessage_type().equals("9")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice_assistants));
		}else if(item.getMessage_type().equals("2")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_qunchat_class));
		}else if(item.getMessage_type().equals("3")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_qunchat_zijian));
		}else if(item.getMessage_type().equals("7")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.mp_logo));
		}else if(item.getMessage_type().equals("12")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jzh));
		}else{
			// A null or empty URL shows icon_face and tags the view "face". Otherwise the loader
			// shows icon_face as its placeholder and the tag stays "0".
			if(item.getMessage_image()!=null&&!item.getMessage_image().equals(""))
			{
				ImageLoading.from(context).displayImage(holder.head_img, item.getMessage_image(),R.drawable.icon_face);	
			}else{
				holder.head_img.setTag("face");
				holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_face));
			}
		}
		// message_time is parsed as epoch milliseconds, and parsed twice. A non-numeric string
		// throws NumberFormatException during the bind.
		if(item.getMessage_time()!=null&&item.getMessage_time().length()>=1){
			Date date = new Date(Long.parseLong(item.getMessage_time()));
			holder.item_time.setText(TimeUtil.messageMainShowDate(TimeUtil.dateToString(date), Long.parseLong(item.getMessage_time())));
		}else{
			holder.item_time.setText("");
		}
		// The content colour is reset on every bind so that a recycled row always uses txt_body.
		holder.item_content.setTextColor(context.getResources().getColor(R.color.txt_body));
		holder.item_content.setText(item.getMessage_content());
		return convertView;
	}

	private final class Holder {
		TextView item_name,red_img,item_time;
		EmoticonsTextView item_content;
		ImageView head_img;
	}

}
