/*
 * Shows a notice that failed to decode or has an unknown type as a fixed layout whose time field
 * reads "未知". It binds no click handling.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

public class SendNoticeItemView_Error extends SendNoticeItemView {
	public TextView tv_time;

	public SendNoticeItemView_Error(Context ctx, NoticeItemBean bean) {
		super(ctx, bean);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_sendnotice_error, null);
		tv_time = (TextView) rootView.findViewById(R.id.time);
		setData();
	}
	
	/**
	 * 数据设置实现
	 */
	public void setData() {
		// Uses fixed text instead of the bean's time, because the bean may not have decoded.
		tv_time.setText("未知");
	}

	@Override
	public void destroyView() {
	}
}
