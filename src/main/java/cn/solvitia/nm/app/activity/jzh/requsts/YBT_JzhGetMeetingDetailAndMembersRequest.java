/*
 * Builds the request for a meeting's details together with its members. The constructor names the
 * call "GetMeetingDetailAndMembers", installs the matching result factory and keeps the meeting
 * id. addParams sends that id as the only parameter to the endpoint set in geturlByMethod.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhGetMeetingDetailAndMembersResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhGetMeetingDetailAndMembersRequest extends HttpRequest{


	public String meetingId;
	public YBT_JzhGetMeetingDetailAndMembersRequest(Context context, int callId,String meetingId)
	{
		super(context, callId, "GetMeetingDetailAndMembers", "utf-8");
		
		resultMacker = new YBT_JzhGetMeetingDetailAndMembersResultFactory();
		this.meetingId=meetingId;
	}
	

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETMEETINGDETAILANDMEMBERS);
	}

	@Override
	public void addParams() {
		params.add("meetingId", meetingId);
	}
}
