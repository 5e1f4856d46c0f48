package cn.solvitia.nm.app.activity.chat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * Results of the chat send requests. Callers parse the body (result.content) themselves as
 * SendChatMessageSuccessBean; the request's tag (the local message id) is carried through.
 */
public class YBT_SendMessageResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		HttpResult result = new HttpResult(callid, tag, statusCode, content, content);
		result.headers = headers;
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
