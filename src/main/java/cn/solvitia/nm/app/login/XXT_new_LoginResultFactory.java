/*
 * Builds results for the new login call. A success response becomes an XXT_LoginResult whose
 * initStatus is run with the response headers before it is returned, so callers receive
 * XXT_LoginResult and its own LoginCode enum. A failure becomes an HttpFailResult carrying the
 * status, body, headers and error.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_new_LoginResultFactory implements ResultFactory {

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
