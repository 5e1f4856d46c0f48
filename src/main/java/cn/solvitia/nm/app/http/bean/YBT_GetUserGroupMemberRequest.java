/*
 * Builds the "getUserGroupMember" request. It keeps an account id and a qun id, targets
 * Constansss.API_GETUSERGROUP_MEMBER and sends both ids as parameters. The constructor sets
 * resultMacker to a YBT_GetUserGroupMemberResultFactory, which turns each response into a result.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.YBT_GetUserGroupMemberResultFactory;

public class YBT_GetUserGroupMemberRequest extends HttpRequest
{
	private String accountId;
	private String qunId;
	
	public YBT_GetUserGroupMemberRequest(Context _ctx, int _callId, String _accountId, String _qunId)
	{
		super(_ctx, _callId, "getUserGroupMember", "utf-8");
		accountId = _accountId;
		qunId = _qunId;
		resultMacker = new YBT_GetUserGroupMemberResultFactory();
	}

	@Override
	public void geturlByMethod()
	{
		setUrl(Constansss.API_GETUSERGROUP_MEMBER);
	}


	@Override
	public void addParams()
	{
		params.add("accountId", accountId);
		params.add("qunId", qunId);
	}

}
