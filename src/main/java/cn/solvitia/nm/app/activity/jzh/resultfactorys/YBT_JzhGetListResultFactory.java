/*
 * Maps the outcome of a meeting-list request to a result object. The call id and token reach the
 * result unchanged whichever path is taken.
 */
package cn.solvitia.nm.app.activity.jzh.resultfactorys;

import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetListResult;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * Success builds YBT_JzhGetListResult from the body; failure keeps the headers and the error in an HttpFailResult.
 */
public class YBT_JzhGetListResultFactory implements ResultFactory
{

	@Override
	public HttpResultBase createSuccessResult(int _callId, Object _token, int statusCode,Header[] header, String _data)
	{
		// The headers are not kept on success; the body string goes to the result as received.
		YBT_JzhGetListResult result = new YBT_JzhGetListResult(_callId, _token,statusCode, _data);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int _callId, Object _token, int statusCode,Header[] header, Throwable _error, String _data)
	{
		HttpFailResult result = new HttpFailResult(_callId, _token, statusCode, _data);
		// Both fields are assigned after the constructor, which does not take them as arguments.
		result.headers = header;
		result.error = _error;
		return result;
	}

}
