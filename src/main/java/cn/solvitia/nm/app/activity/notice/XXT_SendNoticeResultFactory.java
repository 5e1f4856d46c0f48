/*
 * Maps the outcome of the send-notice call to a result. A success body is parsed into
 * XXT_SendNoticeResult. A failure is kept unparsed in an HttpFailResult together with the headers
 * and the thrown error.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_SendNoticeResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode,
                                              Header[] headers, String content) {
		return new XXT_SendNoticeResult(callid, tag, statusCode,content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
                                           Header[] headers, Throwable error, String content) {
		// No parsing happens on failure, so the raw body stays available to whoever handles the
		// HttpFailResult.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
