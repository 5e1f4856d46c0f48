/*
 * Builds results for the child-info update call. Success content becomes a
 * YBT_UpdateChildInfoResult parsed from the body, and a failure becomes an HttpFailResult that
 * also keeps the response headers and the error.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_UpdateChildInfoResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The headers are dropped on success; only callid, tag, status code and body reach the
		// result.
		YBT_UpdateChildInfoResult userinfoResult = null;
		userinfoResult = new YBT_UpdateChildInfoResult(callid, tag, statusCode,
				content);
		return userinfoResult;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
			Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = null;
		failResult = new HttpFailResult(callid, tag, statusCode, content);
		// Copying the headers and the error here lets the failure handler see the cause alongside
		// the status code.
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
