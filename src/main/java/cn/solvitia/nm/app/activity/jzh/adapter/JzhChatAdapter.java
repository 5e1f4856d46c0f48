/*
 * Feeds the chat messages of one meeting to a list. Each row is a JzhMessageItem built from the
 * message plus the meeting status, type and manager account id, which the adapter keeps for its
 * whole life. The item fills its content, and its root view is returned with the item stored as
 * the view's tag.
 */
package cn.solvitia.nm.app.activity.jzh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhImageMessageItem;
import cn.solvitia.nm.app.activity.jzh.chat.JzhMessageItem;
import cn.solvitia.nm.app.adapter.BaseObjectListAdapter;
import cn.solvitia.nm.app.bean.Entity;

import java.util.List;

public class JzhChatAdapter extends BaseObjectListAdapter {
	
	private String meetingStatus;
	private String  meetingType;
	private String meetingManagerAccountId;
	
	
	
	public JzhChatAdapter(BaseApplication app,
			Context context, List<? extends Entity> datas,String meetingStatus,String meetingType,String managerAccountId) {
		super(app, context, datas);
		this.meetingStatus=meetingStatus;
		this.meetingType=meetingType;
		this.meetingManagerAccountId=managerAccountId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		JzhChatMessageBean msg = (JzhChatMessageBean)getItem(position);
		if ( convertView == null )
		{
			JzhMessageItem messageItem = JzhMessageItem.getInstance(mContext, msg,meetingStatus,meetingType,meetingManagerAccountId);
			messageItem.fillContent();
			view=messageItem.getRootView();
			view.setTag(messageItem);
		}
		else
		{
			// A recycled row is not reused as a view. Its old item is read from the tag only so
			// that an image item can release its image through destroyImg before a fresh item is
			// built.
			JzhMessageItem t = (JzhMessageItem) convertView.getTag();
			if ( t instanceof JzhImageMessageItem ){
				((JzhImageMessageItem)t).destroyImg();
			}
			JzhMessageItem messageItem = JzhMessageItem.getInstance(mContext, msg, meetingStatus,meetingType,meetingManagerAccountId);
			messageItem.fillContent();
			view=messageItem.getRootView();
			view.setTag(messageItem);
		}
		return view;
	}
}
