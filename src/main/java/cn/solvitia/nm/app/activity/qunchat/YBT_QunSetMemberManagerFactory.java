/*
 * Result factory for the member-manager call: success bodies go to YBT_QunSetMemberManagerResult,
 * whose constructor does the parsing, while failures become an HttpFailResult that carries the
 * headers and the thrown error.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_QunSetMemberManagerFactory implements ResultFactory {

	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		YBT_QunSetMemberManagerResult result = new YBT_QunSetMemberManagerResult(
				callid, tag, statusCode, content);
		return result;
	}

	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult base = new HttpFailResult(callid, tag, statusCode,
				content);
		// Headers and error are copied only on the failure path; the success result never sees
		// them.
		base.headers = headers;
		base.error = error;
		return base;
	}
}
