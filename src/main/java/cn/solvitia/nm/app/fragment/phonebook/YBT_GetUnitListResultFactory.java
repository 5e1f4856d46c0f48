/*
 * Creates unit-list results. A success body is parsed by YBT_GetUnitListResult, and a failure
 * becomes an HttpFailResult with the status, error body, response headers and throwable set on it.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetUnitListResultFactory implements ResultFactory {
	
	
	/**
	 * Headers are not forwarded; the unit list comes only from the content string.
	 */
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int httpStatus, Header[] headers, String content) {
		YBT_GetUnitListResult result = new YBT_GetUnitListResult(callid, tag, httpStatus, content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int httpStatus, Header[] headers, Throwable e, String errorContent) {
		HttpFailResult result = new HttpFailResult(callid, tag, httpStatus, errorContent);
		result.headers = headers;
		result.error = e;
		return result;
	}
}
