/*
 * Request for one help entry that is also its own result factory, so it needs no separate factory
 * class. The constructor stores helpId and points resultMacker at this object. addParams sends
 * helpId and geturlByMethod sets the API_GET_HELP_DETAIL address. Success responses become
 * YBT_GetHelpDetailResult, and failures become an HttpFailResult with headers and error attached.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetHelpDetailRequset extends HttpRequest implements ResultFactory {
	private String helpId;
	public YBT_GetHelpDetailRequset(Context ctx, int callid,String helpId) {
		super(ctx, callid, Constansss.API_GET_HELP_DETAIL, "utf-8");
		this.helpId=helpId;
		// Assigning this works because the class implements ResultFactory; the two create methods
		// below build the results for its responses.
		resultMacker = this;

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GET_HELP_DETAIL);
	}

	@Override
	public void addParams() {
		params.add("helpId", helpId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new YBT_GetHelpDetailResult(callid, tag, statusCode, content);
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
