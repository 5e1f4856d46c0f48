/*
 * Shows the fallback row for notices whose content fails to decode or whose type is unknown. It
 * inflates the error layout, sets only its time field to a fixed placeholder text and binds no
 * listeners.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

/**
 * error类型
 *
 */
public class ReceiveNoticeItemView_Error extends ReceiveNoticeItemView {
	public TextView tv_time;

	public ReceiveNoticeItemView_Error(Context ctx,NoticeItemBean item) {
		super(ctx,item);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_receivenotice_error, null);
		tv_time = (TextView) rootView.findViewById(R.id.time);
		setData();
	}
	public void setData(){
			tv_time.setText("未知");
	}
	@Override
	public void destroyView() {
		
	}
	
}
