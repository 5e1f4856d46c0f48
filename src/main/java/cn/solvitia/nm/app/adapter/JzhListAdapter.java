/*
 * Backs a list of meeting rows: it holds JzhListBean items, merges new ones in through addDatas or
 * addData, re-sorts them with JzhListSortComparator, and binds each item to a recycled row view. A
 * row shows the manager's name and avatar, an unread badge, a formatted time, a status label
 * coloured by meeting status, and a shortened description. setData, addDatas and addData only
 * change the list, so the attached view redraws only after the caller calls notifyDataSetChanged.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;
import cn.solvitia.nm.app.activity.jzh.db.util.JzhListSortComparator;
import cn.solvitia.nm.app.activity.jzh.enums.JzhMeetingStatusEnum;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JzhListAdapter extends BaseAdapter{
    /**
     * Hex colour strings for the status and time text, parsed with Color.parseColor on every bind.
     */
    private static String meeting_color_value_not_start = "#74b418";
    private static String meeting_color_value_in_progressing = "#ef3f2f";
    private static String meeting_color_value_end = "#898989";
    private List<JzhListBean>list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds whichever row getView bound last; each row keeps its own Holder in its view tag, so
     * this field is only working space inside getView.
     */
    private Holder holder;
    
    public JzhListAdapter(List<JzhListBean>list,Context context){
    	this.list=list;
    	this.context = context;
    	this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    /**
     * Returns the bean itself, whereas getItem returns only the position index.
     */
    public JzhListBean getItemData(int pos){
    	return list.get(pos);
    }

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public void setData(List<JzhListBean> list){
		this.list=list;
	}
	
	/**
	 * A null argument changes nothing. When no list exists yet, the incoming list becomes the
	 * adapter's list as the same reference, with no duplicate filtering.
	 */
	public void addDatas(List<JzhListBean> datas)
	{
		if(null != datas)
		{
			if(null == list)
			{
				list = datas;
			}else
			{
				// An incoming bean is appended only if no bean already in the list has an equal
				// meetingId. Appended beans join the list being searched, so a second copy inside
				// datas is also skipped: passing ids 5, 5 into a list holding 3 adds one 5.
				for (JzhListBean data : datas) {
					boolean repeat=false;
					for (JzhListBean item : list) {
						if(item.getMeetingId()==data.getMeetingId()){
							repeat=true;
						}
					}
					if(!repeat)
					{
						list.add(data);
					}
				}
			}
		    // Sorting runs after every non-null merge, so positions can change for items that were
		    // already shown.
		    Comparator comp = new JzhListSortComparator();
			Collections.sort(list, comp);
		}
	}
	
	/**
	 * Unlike addDatas, this appends without a duplicate check and creates an ArrayList when the
	 * list is null.
	 */
	public void addData(JzhListBean data){
		if(null != data){
			if(list == null){
				list = new ArrayList<JzhListBean>();
			}
			list.add(data);
			Comparator comp = new JzhListSortComparator();
			Collections.sort(list, comp);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its children are looked up only once. Recycled views reuse the
		// Holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_jzh, null);
			holder = new Holder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_status=(TextView) convertView.findViewById(R.id.item_status);
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.red_img = (TextView) convertView.findViewById(R.id.red_img);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JzhListBean item = list.get(position);
		holder.item_name.setText(item.getManagerName());
		// A negative count is shown as 1, for example -3 shows "1". Zero hides the badge.
		int ncount =  item.getUnReadMessageCount();
		if(ncount<0){
			ncount = 1;
		}
		String count = String.valueOf(ncount);
		if(ncount>=1)
		{
			holder.red_img.setText(count);
			holder.red_img.setVisibility(View.VISIBLE);
		}else{
			holder.red_img.setText("");
			holder.red_img.setVisibility(View.GONE);
		}
		holder.head_img.setTag("0");
		String image_url = item.getManagerImageUrl();
		if(image_url!=null&&image_url.length()>0)
		{
			 ImageLoading.from(context).displayImage(holder.head_img, image_url,R.color.transparent);
		}else{
			holder.head_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_qunchat_class));
		}
		// ":00" is appended before both TimeUtil calls, so they receive the stored time with a
		// seconds field added.
		if(item.getBeginOrEndTime()!=null&&item.getBeginOrEndTime().length()>=1){
			long d = TimeUtil.stringToDate(item.getBeginOrEndTime()+":00").getTime();
			String da = TimeUtil.jzhMainShowDate(item.getBeginOrEndTime()+":00",d);
			holder.item_time.setText(da);
		}else{
			holder.item_time.setText("");
		}
		int jzh_item_status = item.getMeetingStatus();
		String str_jzh_item_status = JzhMeetingStatusEnum.getMeetingStatus(jzh_item_status).getMeetingStatusName();
		holder.item_status.setText(str_jzh_item_status);
		// Descriptions longer than 12 characters are cut. A 15-character text shows its first 12
		// characters followed by "...".
		if(item.getMeetingDescription() != null
				&& (item.getMeetingDescription().length()>12)){
			holder.item_content.setText(item.getMeetingDescription().substring(0, 12) + "...");
		} else {
			holder.item_content.setText(item.getMeetingDescription());
		}
		// Not-started rows colour the status and time alike. In-progress rows pair the in-progress
		// status colour with the end colour for the time. Every other status uses the end colour
		// for both.
		if(jzh_item_status==JzhMeetingStatusEnum.JzhMeetingStatusNotStart.getMeetingStatus()){
			holder.item_status.setTextColor(Color.parseColor(meeting_color_value_not_start));
			holder.item_time.setTextColor(Color.parseColor(meeting_color_value_not_start));
		}else if(jzh_item_status==JzhMeetingStatusEnum.JzhMeetingStatusInProgressing.getMeetingStatus()){
			holder.item_status.setTextColor(Color.parseColor(meeting_color_value_in_progressing));
			holder.item_time.setTextColor(Color.parseColor(meeting_color_value_end));
		}else{
			holder.item_status.setTextColor(Color.parseColor(meeting_color_value_end));
			holder.item_time.setTextColor(Color.parseColor(meeting_color_value_end));
		}
		return convertView;
	}

	private final class Holder {
		TextView item_name,item_status,red_img,item_time,item_content;
		ImageView head_img;
	}

}
