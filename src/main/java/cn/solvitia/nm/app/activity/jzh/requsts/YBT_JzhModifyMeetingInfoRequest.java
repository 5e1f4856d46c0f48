/*
 * Builds the request that edits a meeting's theme, type and begin time. The constructor takes
 * those values from a detail-and-members MeetingData object, geturlByMethod selects the modify
 * endpoint, and addParams sends the meeting id and the three values.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhModifyMeetingInfoResultFactory;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhModifyMeetingInfoRequest extends HttpRequest {

	public String meetingId;
	public String meetingTheme;
	public String meetingType;
	public String meetingBeginTime;
	public YBT_JzhModifyMeetingInfoRequest(Context context, int callId,String meetingId,YBT_JzhGetMeetingDetailAndMembersResult.MeetingData meetingData)
	{
		super(context, callId, "ModifyJzhMeetingInfo", "utf-8");
		this.meetingId=meetingId;
		// The three values are read once here, so later changes to meetingData do not reach this
		// request. A null meetingData throws NullPointerException.
		meetingTheme=meetingData.getMeetingTheme();
		meetingType=meetingData.getMeetingType();
		meetingBeginTime=meetingData.getBeginTime();
		resultMacker= new YBT_JzhModifyMeetingInfoResultFactory();
	}

	@Override
	public void geturlByMethod() {
	   setUrl(Constansss.API_MODIFYJZHMEETINGINFO);

	}

	@Override
	public void addParams() {
		params.add("meetingId", meetingId);
		params.add("theme", meetingTheme);
		params.add("meetingType", meetingType);
		params.add("beginTime", meetingBeginTime);
		
	}

}
