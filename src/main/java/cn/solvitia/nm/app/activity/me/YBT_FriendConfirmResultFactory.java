/*
 * Factory that the friend-confirm request installs to build its results. A successful response
 * becomes a YBT_FriendConfirmResult parsed from the body, and a failure becomes a plain
 * HttpFailResult carrying the status, body, headers and raised error.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * Description: 友情确认页面请求结果生成工厂
 * 
 */
public class YBT_FriendConfirmResultFactory implements ResultFactory{

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statusCode, Header[] headers, String content) {
		YBT_FriendConfirmResult result = new YBT_FriendConfirmResult(callid,tag, statusCode, content);
		return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid,tag, statusCode, content);
		// Headers and error are not constructor arguments, so they are set on the fail result
		// after it is created.
		result.headers = headers;
		result.error = error;
		return result;	
	}

}
