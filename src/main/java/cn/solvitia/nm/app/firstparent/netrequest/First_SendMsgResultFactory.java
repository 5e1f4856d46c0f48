/*
 * Builds results for the send-message call. Success bodies become First_SendMsgResult, which
 * parses them at once, and failures become HttpFailResult with status, body, headers and error;
 * headers from a successful call are not kept.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class First_SendMsgResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		First_SendMsgResult result = new First_SendMsgResult(callid, tag, statusCode,content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;

		return result;
	}

}
