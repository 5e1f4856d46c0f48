/*
 * Creates friend-list results. A success body goes to YBT_GetFriendListResult for parsing, and a
 * failure yields an HttpFailResult that also keeps the response headers and the throwable.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 
 * 类描述：好友列表结果工厂
 * 
 */


public class YBT_GetFriendListResultFactory implements ResultFactory {

	/**
	 * Headers are ignored here; parsing depends only on the content string.
	 */
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int httpStatus, Header[] headers, String content) {
		return  new YBT_GetFriendListResult(callid, tag, httpStatus, content);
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
