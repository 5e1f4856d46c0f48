/*
 * Builds the results used by the head-portrait, user-info and child-info update requests. Success
 * content becomes a YBT_UploadHeagLogoFileidResult, and a failure becomes an HttpFailResult with
 * the headers and error attached.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_UploadHeagLogoFileidResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The factory keeps no state; parsing happens inside the result constructor, and the
		// headers are not passed on.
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
		failResult.headers = headers;
		// Copying the headers and the error onto the failure result is the only difference from
		// how success results are built.
		failResult.error = error;
		return failResult;
	}

}
