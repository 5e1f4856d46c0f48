/*
 * Builds the post that fetches a group's member list and sends only qunId. The constructor sets
 * resultMacker, so the reply is parsed by YBT_GetQunMemberResultFactory.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_GetQunMemberRequest extends HttpRequest {
	
	private String qunId;

	public YBT_GetQunMemberRequest(Context ctx, int callid, String qunId) {
		super(ctx, callid, "getQunMember", "utf-8");
		this.qunId = qunId;
		resultMacker = new YBT_GetQunMemberResultFactory();
	}

	@Override
	public void geturlByMethod() {

		setUrl(Constansss.API_GETQUNMEMBER);
		
	}

	@Override
	public void addParams() {
		params.add("qunId", qunId);

	}

	
}
