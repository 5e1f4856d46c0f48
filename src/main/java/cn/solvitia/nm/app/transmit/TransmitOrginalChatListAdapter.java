/*
 * Binds conversation rows to list items that show a name and an avatar, and reuses item views
 * through a holder stored as the view tag. The avatar is a fixed icon chosen by message type, or
 * an image loaded from the row's image value.
 */
package cn.solvitia.nm.app.transmit;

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

public class TransmitOrginalChatListAdapter extends BaseAdapter{
    private List<MessageMainBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This field holds only the holder from the most recent getView call, because every call
     * reassigns it.
     */
    private Holder holder;
    
    
    public TransmitOrginalChatListAdapter(List<MessageMainBean> list,Context context) {
        this.list = list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    
    private final class Holder{
    	ImageView head_img;
    	TextView item_name;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new view is inflated only when none is offered for reuse; otherwise its holder is read
    	// back from the tag.
    	if(convertView==null){
    		convertView=inflater.inflate(R.layout.transmit_orginalchatlist_item, null);
    		holder=new Holder();
    		holder.item_name=(TextView)convertView.findViewById(R.id.item_name);
    		holder.head_img=(ImageView)convertView.findViewById(R.id.head_img);
    		convertView.setTag(holder);
    	}else{
    		holder=(Holder)convertView.getTag();
    	}
    	MessageMainBean item=list.get(position);
		// A top flag of "0" gives a white background and "1" the highlight color. Any other value
		// leaves the background the reused view already had.
		if(item.getMessage_top().equals("0")){
			convertView.setBackgroundResource(R.color.white);
		}else if(item.getMessage_top().equals("1")){
			convertView.setBackgroundResource(R.color.message_top_color);
		}
		
		holder.item_name.setText(item.getMessage_name());
		// The tag is reset on every bind and becomes "face" only when the default face icon is set
		// directly.
		holder.head_img.setTag("0");
		if(item.getMessage_type().equals("10")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice));
		}else if(item.getMessage_type().equals("9")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice_assistants));
		}else if(item.getMessage_type().equals("2")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_qunchat_class));
		}else if(item.getMessage_type().equals("3")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_qunchat_zijian));
		}else if(item.getMessage_type().equals("7")){
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.firstparent_logo));
		}else{
			// When an image value is present, the loader displays it and receives the face icon as
			// its default drawable. A null value sets the face icon directly.
			if(item.getMessage_image()!=null){
				ImageLoading.from(context).displayImage(holder.head_img,
						item.getMessage_image(), R.drawable.icon_face);
			}else{
				holder.head_img.setTag("face");
				holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_face));
			}
		}
    	return convertView;
    }
}
