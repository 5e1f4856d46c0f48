/*
 * Result factory for the update call, declared with @Override on both methods: success bodies
 * become YBT_UpdateQunResult, and failures become an HttpFailResult that keeps the headers and
 * error.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_UpdateQunResultFactory implements ResultFactory {

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		HttpResultBase gamelevelResult = new YBT_UpdateQunResult(callid, tag, statusCode, content);
		return gamelevelResult;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Status and body go through the constructor; headers and error are assigned after it.
		HttpFailResult base = new HttpFailResult(callid, tag, statusCode, content);
		base.headers = headers;
		base.error = error;
		return base;
	}

}
