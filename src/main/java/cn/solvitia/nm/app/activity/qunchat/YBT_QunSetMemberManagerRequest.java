/*
 * Builds the member-manager call: it holds qunId, memberAccountId and forbidFlag, sends all three
 * as parameters, and points both the HttpRequest constructor and the URL at
 * Constansss.API_QunSetMemberManager.
 */
package cn.solvitia.nm.app.activity.qunchat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_QunSetMemberManagerRequest extends HttpRequest {

	private String qunId;

	private String memberAccountId;

	private String forbidFlag;

	public YBT_QunSetMemberManagerRequest(Context ctx, int callid,
			String qunId, String memberAccountId, String forbidFlag) {
		super(ctx, callid, Constansss.API_QunSetMemberManager, "utf-8");
		this.qunId = qunId;
		this.memberAccountId = memberAccountId;
		this.forbidFlag = forbidFlag;
		// Replies are routed to YBT_QunSetMemberManagerFactory for parsing.
		resultMacker = new YBT_QunSetMemberManagerFactory();
	}

	@Override
	public void addParams() {
		params.add("qunId", qunId);
		params.add("memberAccountId", memberAccountId);
		// All three values are added without a null check, unlike the optional fields of
		// YBT_UpdateQunRequest.
		params.add("forbidFlag", forbidFlag);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_QunSetMemberManager);
	}
}
