/*
 * Wraps the group-member response without parsing it, handing call id, token, status and raw body
 * to HttpResult.
 */
package cn.solvitia.nm.app.http.bean;

public class YBT_GetUserGroupMemberResult extends HttpResult
{

	public YBT_GetUserGroupMemberResult(int _callId, Object _token, int _statusCode, String _data)
	{
		super(_callId, _token, _statusCode, _data);
	}

}
