/*
 * Builds the result objects for a call: successful responses become YBT__DelFavorResult, parsed at
 * construction, and failures become HttpFailResult carrying the status, raw content, headers and
 * error unchanged.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT__DelFavorResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// statusCode is not checked here; parse errors are handled inside the result's
		// constructor.
		YBT__DelFavorResult result = new YBT__DelFavorResult(callid, tag, statusCode, content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
	    result.error = error;
	    return result;	
	}

}
