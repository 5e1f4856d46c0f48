/*
 * Request that sends a qun id and a member account id string, as given, to a fixed add-member
 * endpoint; results come from YBT_AddQunMemberResultFactory.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.YBT_AddQunMemberResultFactory;

public class YBT_AddQunMemberRequest extends HttpRequest {
	public String qunId;
	public String memberAccountIds;
	
	public YBT_AddQunMemberRequest(Context ctx, int callid,String qunId,String memberAccountIds) {
		super(ctx, callid, "AddQunMember", "utf-8");
		this.qunId = qunId;
		this.memberAccountIds = memberAccountIds;
		// Without this factory, HttpRequest drops both success and failure responses.
		resultMacker = new YBT_AddQunMemberResultFactory();
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_ADDQUNMEMBER);
	}
	@Override
	public void addParams() {
		params.add("qunId", qunId);
		params.add("memberAccountIds", memberAccountIds);
		
	}
}
