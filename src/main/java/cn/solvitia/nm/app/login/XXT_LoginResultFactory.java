/*
 * Turns a finished login HTTP exchange into a result object. On success it builds an
 * XXT_LoginResult and runs initStatus with the response headers, so the result is fully parsed
 * when returned. On failure it wraps the status, body, headers and error in an HttpFailResult
 * without parsing the body.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_LoginResultFactory implements ResultFactory{

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode,
			Header[] headers, String content) {
		XXT_LoginResult login = new XXT_LoginResult( callid, tag, statusCode,content);
		login.initStatus(headers);
		return login;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
			Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid,tag,statusCode,content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
