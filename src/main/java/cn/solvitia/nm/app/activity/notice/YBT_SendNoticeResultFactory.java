/*
 * Maps send-notice responses as a separate factory object. A success is parsed as
 * YBT_SendNoticeResult, which reads an int notifyMsgId. A failure becomes an HttpFailResult that
 * also keeps the response headers and the thrown error.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_SendNoticeResultFactory implements ResultFactory {
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int http_code, Header[] headers, String content) {
		HttpResultBase base = new YBT_SendNoticeResult(callid, tag, http_code, content);
		return base;
	}
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int http_code, Header[] headers, Throwable error, String content) {
		HttpFailResult base = new HttpFailResult(callid, tag, http_code, content);
		base.headers = headers;
		base.error  = error;
		return base;
	}

}
