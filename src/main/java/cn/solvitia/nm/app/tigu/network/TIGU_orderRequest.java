/*
 * Queries the order or service list. It declares no addParams override and takes its method name
 * and URL from Constants. A successful reply is wrapped in TIGU_orderResult to be parsed into
 * service entries, and failures become an HttpFailResult with the headers and the throwable.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

public class TIGU_orderRequest extends HttpRequest implements ResultFactory{

	public TIGU_orderRequest(Context ctx, int callid,String charset) {
		super(ctx, callid, Constants.METHOD_orderLIST_query, "utf-8");
		// Registers this object as the result factory for its replies.
		resultMacker = this;
	}
	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_orderlist_query);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_orderResult(callid,tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult httpFailResult = new HttpFailResult(callid, tag,
				statusCode, content);
		httpFailResult.headers = headers;
		httpFailResult.error = error;
		return httpFailResult;

	}


}
