/*
 * Builds the meeting-info request. The constructor names the call "GetMeetingInfo" and installs
 * its result factory, geturlByMethod selects the meeting-info endpoint, and addParams sends the
 * stored meeting id as its only parameter.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhGetMeetingInfoResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhGetMeetingInfoRequest extends HttpRequest{

	public String meetingId;
	public YBT_JzhGetMeetingInfoRequest(Context context, int callId,String meetingId) {
		super(context, callId, "GetMeetingInfo", "utf-8");
		
		resultMacker = new YBT_JzhGetMeetingInfoResultFactory();
		this.meetingId=meetingId;
	}
	

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETMEETINGINFO);
	}

	@Override
	public void addParams() {
		params.add("meetingId", meetingId);
	}
	
}
