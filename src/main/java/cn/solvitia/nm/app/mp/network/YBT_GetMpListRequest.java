/*
 * Describes the "getMpList" call, whose URL comes from Constansss.API_GETMPLIST and whose only
 * parameter is the token given at construction. The request is also its own result factory: a
 * success body becomes a YBT_GetMpListResult and a failure becomes an HttpFailResult.
 */
package cn.solvitia.nm.app.mp.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetMpListRequest extends HttpRequest implements ResultFactory {

	private String token;

	public YBT_GetMpListRequest(Context ctx, int callid, String token) {
		super(ctx, callid, "getMpList", "utf-8");

		// Registers this object as the factory that the base class holds, so the two create
		// methods below build the results for this call.
		this.resultMacker = this;

		this.token = token;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_GETMPLIST);
	}

	@Override
	public void addParams() {
		this.params.add("token", this.token);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {

		return new YBT_GetMpListResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {

		// Only the failure result carries the response headers and the error; the success result
		// drops the headers.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);

		result.headers = headers;
		result.error = error;

		return result;

	}

}
