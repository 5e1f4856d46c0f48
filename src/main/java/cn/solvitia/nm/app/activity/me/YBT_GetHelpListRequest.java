/*
 * Parameterless request for the help list at API_GET_HELP_LIST that is also its own result
 * factory. Setting resultMacker to this sends successful responses to a YBT_GetHelpListResult.
 * Failures become an HttpFailResult carrying the status, body, headers and error. addParams adds
 * nothing, so the request carries no parameters.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetHelpListRequest extends HttpRequest implements ResultFactory {
	public YBT_GetHelpListRequest(Context ctx, int callid) {
		super(ctx, callid, Constansss.API_GET_HELP_LIST, "utf-8");
		resultMacker = this;

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GET_HELP_LIST);
	}

	@Override
	public void addParams() {
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new YBT_GetHelpListResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error,
			String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
