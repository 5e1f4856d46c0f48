/*
 * Builds a paged request for the unread messages of one meeting. The constructor keeps the meeting
 * id, message id, page size and page, all as strings, and installs the result factory.
 * geturlByMethod selects the unread-message endpoint, and addParams sends the four values
 * unchanged under keys that match the field names.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_GetJzhUnReadMessageResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_GetJzhUnReadMessageRequest extends HttpRequest {
	private String meetingId;// --记者会ID
	private String meetingMsgId;//--记者会消息ID
	/**
	 * Page size and page are strings, so the caller formats the numbers itself, and they are sent
	 * exactly as given.
	 */
	private String pageSize;
	private String page;

	public YBT_GetJzhUnReadMessageRequest(Context context, int callId,
			String meetingId, String meetingMsgId,
			String pageSize,String page) {
		super(context, callId, "GetJzhUnreadMessage", "utf-8");
		this.meetingId = meetingId;
		this.meetingMsgId = meetingMsgId;
		this.pageSize = pageSize;
		this.page=page;
		resultMacker = new YBT_GetJzhUnReadMessageResultFactory();
	}

	@Override
	public void addParams() {
		params.add("meetingId", meetingId);
		params.add("meetingMsgId", meetingMsgId);
		params.add("pageSize", pageSize);
		params.add("page", page);
	}

	@Override
	public void geturlByMethod() {
		
		setUrl(Constansss.API_GETJZHUNREADMESSAGE);
	}

}
