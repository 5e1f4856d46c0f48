/*
 * Binds MessageMainBean entries to rows built from the same message_list_item layout as the main
 * message list. It shows a pinned background, an unread badge, an avatar loaded from each item's
 * image URL, a formatted time and emoticon content. It differs from the message-type icon mapping
 * in that every avatar comes from the item's URL or the default face.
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

public class MpMainAdapter extends BaseAdapter{
	private List<MessageMainBean>list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The field has the same name as the nested class. Java reads it as the type after new and in
     * casts, and as this field everywhere else.
     */
    private Holder2 Holder2;
    
    public MpMainAdapter(List<MessageMainBean>list,Context context){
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
			Holder2 = new Holder2();
			Holder2.item_name = (TextView) convertView.findViewById(R.id.item_name);
			Holder2.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			Holder2.red_img = (TextView) convertView.findViewById(R.id.red_img);
			Holder2.item_time = (TextView) convertView.findViewById(R.id.item_time);
			Holder2.item_content = (EmoticonsTextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(Holder2);
		} else {
			Holder2 = (Holder2) convertView.getTag();
		}
		MessageMainBean item = list.get(position);
		// Only "0" and "1" set the background. Other values leave a recycled row's earlier
		// background.
		if(item.getMessage_top().equals("0"))
		{
			convertView.setBackgroundResource(R.color.white);
		}else if(item.getMessage_top().equals("1")){
			convertView.setBackgroundResource(R.color.message_top_color);
		}
		Holder2.item_name.setText(item.getMessage_name());
		int ncount =  item.getMessage_unread_count();
		if(ncount<0){
			ncount = 1;
		}
		String count = String.valueOf(ncount);
		// Negative counts show as 1, and zero shows empty text. Visibility follows only the
		// readable flag, where "0" shows the badge.
		if(ncount>=1)
		{
			Holder2.red_img.setText(count);
		}else{
			Holder2.red_img.setText("");
		}
		if(item.getMeassge_readable().equals("0")){
			Holder2.red_img.setVisibility(View.VISIBLE);
		}else{
			Holder2.red_img.setVisibility(View.GONE);
		}
		Holder2.head_img.setTag("0");
		// Any non-null URL, including an empty one, goes to ImageLoading with icon_face as the
		// placeholder. Only null selects the local face and the "face" tag.
		if(item.getMessage_image()!=null)
		{
			ImageLoading.from(context).displayImage(Holder2.head_img, item.getMessage_image(),R.drawable.icon_face);	
		}else{
			Holder2.head_img.setTag("face");
			Holder2.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_face));
		}
		// The time string must hold epoch milliseconds; anything non-numeric throws
		// NumberFormatException while the row is bound.
		if(item.getMessage_time()!=null&&item.getMessage_time().length()>=1){
			Date date = new Date(Long.parseLong(item.getMessage_time()));
			Holder2.item_time.setText(TimeUtil.messageMainShowDate(TimeUtil.dateToString(date), Long.parseLong(item.getMessage_time())));
		}else{
			Holder2.item_time.setText("");
		}
		Holder2.item_content.setTextColor(context.getResources().getColor(R.color.txt_body));
		Holder2.item_content.setText(item.getMessage_content());
		return convertView;
	}

	private final class Holder2 {
		TextView item_name,red_img,item_time;
		EmoticonsTextView item_content;
		ImageView head_img;
	}

}
