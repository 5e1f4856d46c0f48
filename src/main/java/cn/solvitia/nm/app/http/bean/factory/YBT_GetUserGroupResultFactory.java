/*
 * Creates the results for the group-list call. On success, YBT_GetUserGroupResult parses the body
 * and shortens group names inside its constructor, and headers are dropped. On failure, an
 * HttpFailResult keeps status, body, headers and error.
 */
package cn.solvitia.nm.app.http.bean.factory;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupResult;

import org.apache.http.Header;

public class YBT_GetUserGroupResultFactory implements ResultFactory
{

	@Override
	public HttpResultBase createSuccessResult(int _callId, Object _token, int statusCode,Header[] header, String _data)
	{
		YBT_GetUserGroupResult result = new YBT_GetUserGroupResult(_callId, _token, statusCode, _data);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int _callId, Object _token, int statusCode,Header[] header, Throwable _error, String _data)
	{
		HttpFailResult result = new HttpFailResult(_callId, _token, statusCode, _data);
		result.headers = header;
		result.error = _error;
		return result;
	}

}
