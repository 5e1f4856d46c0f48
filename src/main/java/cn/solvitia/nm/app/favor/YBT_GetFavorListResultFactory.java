/*
 * Turns HTTP responses for the list request into results: success bodies are parsed into
 * YBT_GetFavorListResult, while failures become an HttpFailResult carrying the status, body,
 * headers and thrown error.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetFavorListResultFactory implements ResultFactory {
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int status, Header[] headers, String json) {
		YBT_GetFavorListResult result = new YBT_GetFavorListResult(callid, tag, status, json);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int status, Header[] headers, Throwable t, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, status, content);
		result.headers = headers;
		result.error = t;
		return result;
	}
}
