/*
 * Shows a sent notice of type "text" as a row with the send time, the recipient and the message
 * body. initView inflates the layout and fills the three text views from the bean's handler. It
 * then binds click and long-click on the body to the shared listener, which receives the notice
 * and the body view.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.util.TimeUtil;

public class SendNoticeItemView_Text extends SendNoticeItemView {
	public TextView tv_time;
	public TextView tv_dest;
	public TextView tv_content;

	public SendNoticeItemView_Text(Context ctx, NoticeItemBean bean) {
		super(ctx, bean);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_sendnotice_text, null);
		tv_time = (TextView) rootView.findViewById(R.id.item_time);
		tv_dest = (TextView) rootView.findViewById(R.id.item_dest);
		tv_content = (TextView) rootView.findViewById(R.id.item_body);

		setData();

		bindListener();
	}

	
	/**
	 * 数据设置实现
	 */
	public void setData() {
		// createTime is formatted for display by TimeUtil.noticeShowDate. The recipient and
		// content are shown as stored.
		tv_time.setText(TimeUtil.noticeShowDate(noticeItem.handler.createTime));
		tv_dest.setText(noticeItem.handler.ToUserName);
		tv_content.setText(noticeItem.handler.content);
	}
	
	/**
	 * 数据点击及点选实现
	 */
	public void bindListener() {
		// A handled long press is consumed (returns true), so the click handler does not also fire
		// when the finger lifts.
		tv_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					// v is tv_content itself, because this listener is attached only to that view.
					clickListener.onLongClickText(noticeItem, v);
					return true;
				}
				return false;
			}
		});

		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClickText(noticeItem, v);
			}
		});
	}

	/**
	 * Holds nothing that needs releasing.
	 */
	@Override
	public void destroyView() {
	}
}
