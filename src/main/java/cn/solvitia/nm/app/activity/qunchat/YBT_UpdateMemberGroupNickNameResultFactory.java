/*
 * Result factory for the nickname-update call: a success body is parsed by constructing
 * YBT_UpdateMemberGroupNickNameResult, and a failure is wrapped in HttpFailResult along with the
 * headers and error.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_UpdateMemberGroupNickNameResultFactory implements
		ResultFactory {

	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The headers argument is not used here; only status and body reach the result.
		HttpResultBase gamelevelResult = new YBT_UpdateMemberGroupNickNameResult(
				callid, tag, statusCode, content);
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
