/*
 * Describes the "getMpInfo" call, whose URL comes from Constansss.API_GETMPINFO and whose only
 * parameter is the mpId given at construction. The request is also its own result factory: a
 * success body becomes a YBT_GetMpInfoResult and a failure becomes an HttpFailResult.
 */
package cn.solvitia.nm.app.mp.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetMpInfoRequest extends HttpRequest implements ResultFactory {

	private String mpId;

	public YBT_GetMpInfoRequest(Context ctx, int callid, String mpId) {
		super(ctx, callid, "getMpInfo", "utf-8");

		// Registers this object as the factory that the base class holds, so the two create
		// methods below build the results for this call.
		this.resultMacker = this;

		this.mpId = mpId;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_GETMPINFO);
	}

	@Override
	public void addParams() {
		this.params.add("mpId", this.mpId);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {

		return new YBT_GetMpInfoResult(callid, tag, statusCode, content);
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
