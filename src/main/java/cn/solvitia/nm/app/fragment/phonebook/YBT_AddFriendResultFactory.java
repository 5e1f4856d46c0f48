/*
 * Creates results for the friend-invitation request: a success body is parsed by
 * YBT_AddFriendResult, and a failure becomes an HttpFailResult that keeps the status, body,
 * headers and error. It holds no state, and YBT_AddFriendRequest creates a new one for each
 * request.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_AddFriendResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
		
		YBT_AddFriendResult result = new YBT_AddFriendResult(callid, tag, statusCode, responseBody);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error,
			String responseBody) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, responseBody);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
