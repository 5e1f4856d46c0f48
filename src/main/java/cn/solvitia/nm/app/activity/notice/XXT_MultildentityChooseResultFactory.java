/*
 * Creates results for the identity-choice call. A successful body is parsed into
 * XXT_MultildentityChooseResult. A failure becomes an HttpFailResult carrying the status, body,
 * headers, error and tag.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_MultildentityChooseResultFactory implements ResultFactory {
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new XXT_MultildentityChooseResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
                content);
		result.headers = headers;
		result.error = error;
		// The tag is set again through setTag after being passed to the constructor. The other
		// factories here rely on the constructor alone.
		result.setTag(tag);
		return result;
	}
}
