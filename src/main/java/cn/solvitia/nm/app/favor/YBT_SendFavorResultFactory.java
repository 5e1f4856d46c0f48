/*
 * Turns the outcome of a call into a result object: success bodies are parsed by
 * YBT_SendFavorResult, and failures are wrapped unparsed in HttpFailResult along with the headers
 * and error.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_SendFavorResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		YBT_SendFavorResult result = new YBT_SendFavorResult(callid, tag, statusCode, content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// The fail path keeps the raw content and the error so the caller can inspect them.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
	    result.error = error;
	    return result;	
	}

}
