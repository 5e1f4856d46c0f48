/*
 * Builds the request that changes a meeting's members. The constructor stores the meeting id, the
 * member account list and the operation type, and installs the result factory. geturlByMethod
 * selects the member endpoint, and addParams sends the three values.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_ModifyJzhMemberResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_ModifyJzhMemberRequest extends HttpRequest {

	public String meetingId;
	public String operType;
	public String memberAccountInfos;

	public YBT_ModifyJzhMemberRequest(Context context, int callId, String meetingId,
		    String memberAccountInfos,String operType) {
		super(context, callId, Constansss.API_MODIFYJZHMEMBER, "utf-8");
		this.meetingId = meetingId;
		this.operType = operType;
		this.memberAccountInfos = memberAccountInfos;
		this.resultMacker = new YBT_ModifyJzhMemberResultFactory();
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_MODIFYJZHMEMBER);
	}

	@Override
	public void addParams() {

		params.add("meetingId", meetingId);
		// memberAccountInfos goes out as a single string under the key "memberList", so the caller
		// builds that list text.
		params.add("memberList", memberAccountInfos);
		params.add("operType", operType);
	}

}
