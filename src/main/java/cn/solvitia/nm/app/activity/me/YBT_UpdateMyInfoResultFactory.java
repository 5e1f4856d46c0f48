/*
 * Creates result objects for a user-info update. Success content is parsed as a
 * YBT_UploadHeagLogoFileidResult, and a failure becomes an HttpFailResult carrying the status,
 * body, headers and error.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_UpdateMyInfoResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The success type here is YBT_UploadHeagLogoFileidResult, the same one the head-portrait
		// factory produces.
		YBT_UploadHeagLogoFileidResult userinfoResult = null;
		userinfoResult = new YBT_UploadHeagLogoFileidResult(callid, tag, statusCode,
				content);
		return userinfoResult;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
			Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = null;
		failResult = new HttpFailResult(callid, tag, statusCode, content);
		// Failure results keep the headers and the error, which success results do not receive.
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
