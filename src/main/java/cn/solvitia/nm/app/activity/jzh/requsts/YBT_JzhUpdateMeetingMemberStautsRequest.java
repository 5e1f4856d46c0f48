/*
 * Builds the request that updates a member's status in a meeting. The constructor stores the
 * meeting id and installs the result factory, geturlByMethod selects the member-status endpoint,
 * and addParams sends the id alone.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhUpdateMeetingMemberStautsResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhUpdateMeetingMemberStautsRequest extends HttpRequest {

	
	public String meetingId;
	public YBT_JzhUpdateMeetingMemberStautsRequest(Context context, int callId,String meetingId) {
		// The third argument here is the same constant that geturlByMethod passes to setUrl.
		super(context, callId,Constansss.API_UPDATEJZHMEETINGMEMBERSTATUS, "utf-8");
		this.meetingId=meetingId;
		resultMacker = new YBT_JzhUpdateMeetingMemberStautsResultFactory();
	}
	
	

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_UPDATEJZHMEETINGMEMBERSTATUS);
	}

	@Override
	public void addParams() {

		params.add("meetingId",meetingId);
	}

}
