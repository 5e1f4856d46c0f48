/*
 * Turns finished calls of the member-list request into result objects: a success body becomes a
 * YBT_GetQunMemberResult, while a failure becomes an HttpFailResult that also keeps the response
 * headers and the error.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetQunMemberResultFactory implements ResultFactory {

	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// Headers are dropped on the success path; only the body is parsed.
		HttpResultBase gamelevelResult = new YBT_GetQunMemberResult(callid,
				tag, statusCode, content);
		return gamelevelResult;
	}

	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult base = new HttpFailResult(callid, tag, statusCode,
				content);
		base.headers = headers;
		base.error = error;
		return base;
	}
}
