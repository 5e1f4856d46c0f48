/*
 * Builds the request that changes a meeting's status. The constructor stores the meeting id and
 * the status string and installs the status result factory. geturlByMethod selects the status
 * endpoint, and addParams sends both values as given.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhModifyMeetingStatusResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhModifyMeetingStatusRequest extends HttpRequest {

	public String meetingId;
	public String meetingStatus;

	public YBT_JzhModifyMeetingStatusRequest(Context context, int callId, String meetingId, String meetingStatus) {
		super(context, callId, "ModifyJzhMeetingStatus", "utf-8");
		this.meetingId = meetingId;
		this.meetingStatus = meetingStatus;
		resultMacker = new YBT_JzhModifyMeetingStatusResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_MODIFYJZHMEETINGSTATUS);
	}

	@Override
	public void addParams() {
		params.add("meetingId", meetingId);
		// The status is a string that passes through unchanged, so the caller decides its exact
		// text.
		params.add("meetingStatus", meetingStatus);
	}

}
