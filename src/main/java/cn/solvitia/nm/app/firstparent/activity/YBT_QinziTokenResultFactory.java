/*
 * Builds results for the token call: success wraps the body in YBT_QinziTokenResult, and failure
 * returns an HttpFailResult with the headers and the error.
 */
package cn.solvitia.nm.app.firstparent.activity;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_QinziTokenResultFactory implements ResultFactory{

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// Unlike the other factories, this one attaches no headers to a success and reads no
		// cookies.
		YBT_QinziTokenResult result = new YBT_QinziTokenResult(callid, tag, statusCode, content);
		return result;
	}
 
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// The error and headers are kept so callers can inspect the failure.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
