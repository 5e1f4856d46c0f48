package cn.solvitia.nm.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.chat.ImageMessageItem;
import cn.solvitia.nm.app.activity.chat.MessageItem;
import cn.solvitia.nm.app.bean.ChatMessageBean;

import java.util.List;

/**
 * 聊天列表: each row is built by MessageItem.getInstance for the message's content type and
 * direction; the item is kept as the row's tag. A recycled image row releases its bitmap first.
 */
public class ChatAdapter extends BaseObjectListAdapter {

	public ChatAdapter(BaseApplication application, Context context, List<ChatMessageBean> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() instanceof ImageMessageItem) {
			((ImageMessageItem) convertView.getTag()).destroyImg();
		}
		ChatMessageBean msg = (ChatMessageBean) getItem(position);
		MessageItem messageItem = MessageItem.getInstance(msg, mContext);
		messageItem.fillContent();
		View view = messageItem.getRootView();
		view.setTag(messageItem);
		return view;
	}
}
