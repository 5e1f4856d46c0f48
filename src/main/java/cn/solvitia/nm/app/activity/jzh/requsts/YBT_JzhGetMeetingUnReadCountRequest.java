/*
 * Builds the request for unread counts across the meeting list, keyed by a meeting message id. The
 * constructor names the call and installs the count result factory, geturlByMethod selects the
 * unread-count endpoint, and addParams sends that id alone.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhGetMeetingUnReadCountResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhGetMeetingUnReadCountRequest extends HttpRequest {

	public String meetingMsgId;
	
	public YBT_JzhGetMeetingUnReadCountRequest(Context context, int callId,String meetingMsgId)
	{
		super(context, callId, "getJzhMeetingListUnReadCount", "utf-8");
		resultMacker = new YBT_JzhGetMeetingUnReadCountResultFactory();
		this.meetingMsgId=meetingMsgId;
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETJZHMEETINGLISTUNREADCOUNT);
	}

	@Override
	public void addParams() {
		params.add("meetingMsgId", meetingMsgId);
	}

}
