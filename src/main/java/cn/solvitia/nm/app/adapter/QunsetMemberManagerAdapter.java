/*
 * Lists group members with an avatar, a nickname and a toggle button for muting. Pressing the
 * button sends a Message with what = 1 to the caller's Handler, carrying the member's account id,
 * current state and row position, and the Handler side acts on the request. Avatars fall back to a
 * teacher or generic face depending on a UserMethod lookup by account id.
 */
package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.qunchat.YBT_GetQunMemberResult;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;

import java.util.List;

public class QunsetMemberManagerAdapter extends BaseAdapter{
	private List<YBT_GetQunMemberResult.memberstruct>list;
    private Context context;
    private LayoutInflater inflater;
    private Holder holder;
    private Handler  handler;
    private String quntype;

    public QunsetMemberManagerAdapter(List<YBT_GetQunMemberResult.memberstruct>list,Context context,Handler handler,String quntype){
    	this.list=list;
    	this.context = context;
    	this.inflater = LayoutInflater.from(context);
        this.handler=handler;
        this.quntype=quntype;
    }
    
    /**
     * Every branch returns list.size(). quntype must not be null, because equals is called on it.
     */
    @Override
    public int getCount() {
		if(quntype.equals("2")){
			return  list.size();
		}else if(quntype.equals("3")){
			return  list.size();
		}else{
			return  list.size();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qunset_membermanager_list_item, null);
			holder = new Holder();
			holder.head_logo = (ImageView) convertView.findViewById(R.id.head_logo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.btn_commit=(Button)convertView.findViewById(R.id.btn_commit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// The button tag is set only when a view is recycled; the click listener relies on the
			// captured index, not on this tag.
			holder.btn_commit.setTag(position);
		}
		final int index=position;
		final YBT_GetQunMemberResult.memberstruct item = list.get(position);
		holder.name.setText(item.getNickName());
		// State "1" labels the button 禁言 (mute) and "0" labels it 取消 (cancel). Other states keep
		// the label from the row the view last showed.
		if (item.getState().equals("1")) {
			holder.btn_commit.setText("禁言");
		}else if (item.getState().equals("0")) {
			holder.btn_commit.setText("取消");
		}
 		 String accountId = item.accountId;
 		 PhoneBookItemBean itembean = null;
 		 // The teacher avatar is used only when a lookup by a non-null accountId returns a bean
 		 // flagged FLAG_TEACHER; otherwise the generic face is the placeholder or the image.
 		 if (accountId != null) {
 		 
 			itembean = UserMethod.getUserItemBean(null, accountId);
 			
 		 }
 		 int faceid = R.drawable.face;
 		 if (itembean != null &&itembean.getTeacheFlag()== PhoneBookItemBean.FLAG_TEACHER) {
 			 
 			 faceid = R.drawable.pb_teacher;
 		 }
 		 
 		 if (item.imageUrl != null) {
 			 ImageLoading.from(context).displayImage(holder.head_logo, item.imageUrl, faceid);
 		 } else {
 			 holder.head_logo.setImageDrawable(context.getResources().getDrawable(faceid));
 		 }
		
		final YBT_GetQunMemberResult.memberstruct items=item;
		// A new listener replaces the old one on every bind, so a recycled button reports the row
		// it now shows. forbidFlag sends the state as bound, and sendMessage queues the message on
		// the Handler's thread.
		holder.btn_commit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Message message =new Message();
				Bundle bundle=new Bundle();
				bundle.putString("memberAccountId", items.getAccountId());
				bundle.putString("forbidFlag", items.getState());
				bundle.putInt("position", index);
				message.what=1;
				message.setData(bundle);
				handler.sendMessage(message);
				
			}
			
		});
		
		return convertView;
	}

	private final class Holder {
		TextView name;
		ImageView head_logo;
		Button btn_commit;
		
	}

}
