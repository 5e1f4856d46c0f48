/*
 * Builds the "getUserGroup" request for one account. It targets Constansss.API_GETUSERGROUP and
 * sends accountId as its only parameter. Its YBT_GetUserGroupResultFactory turns responses into
 * parsed YBT_GetUserGroupResult objects.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.YBT_GetUserGroupResultFactory;

public class YBT_GetUserGroupRequest extends HttpRequest
{

	private String accountId;
	
	public YBT_GetUserGroupRequest(Context _ctx, int _callId, String _accountId)
	{
		super(_ctx, _callId, "getUserGroup", "utf-8");
		accountId = _accountId;
		resultMacker = new YBT_GetUserGroupResultFactory();
	}

	@Override
	public void geturlByMethod()
	{
		setUrl(Constansss.API_GETUSERGROUP);
	}


	@Override
	public void addParams()
	{
		params.add("accountId", accountId);
	}
}
