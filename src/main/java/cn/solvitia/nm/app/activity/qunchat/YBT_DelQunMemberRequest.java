/*
 * Builds the post that removes members from a group. The server method name, the URL constant and
 * the two form fields are fixed here, and resultMacker routes the reply through
 * YBT_DelQunMemberResultFactory.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_DelQunMemberRequest extends HttpRequest {
	
	private String qunid;
	private String memberIds;

	
	public YBT_DelQunMemberRequest(Context ctx, int callid, String qunid,String memberIds) {
		super(ctx, callid, "DelQunMember", "utf-8");
		this.qunid = qunid;
		this.memberIds = memberIds;
		resultMacker = new YBT_DelQunMemberResultFactory();
	}

	@Override
	public void geturlByMethod() {

		setUrl(Constansss.API_DELQUNMEMBER);
		
	}

	@Override
	public void addParams() {
		params.add("qunId", this.qunid);
		// memberIds is sent as one string, exactly as the caller passed it.
		params.add("memberAccountIds", this.memberIds);
	}

	
}
