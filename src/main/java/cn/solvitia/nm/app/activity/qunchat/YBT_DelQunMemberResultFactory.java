/*
 * Picks the result object for each delete-members reply. A success body becomes
 * YBT_DelQunMemberResult; a failure becomes a generic HttpFailResult that also keeps the response
 * headers and the error.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_DelQunMemberResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_DelQunMemberResult(callid,tag,statusCode,content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid,tag,statusCode,content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
