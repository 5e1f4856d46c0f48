/*
 * Builds the request for the activity list and uses itself as ResultFactory: success bodies become
 * XXT_GetHeResult, and failures become an HttpFailResult with headers and error attached. It sets
 * only the URL, adds no parameters of its own, and passes the utf-8 charset name to the base
 * class.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_GetHeRequest extends HttpRequest implements ResultFactory{
	public XXT_GetHeRequest(Context ctx, int callid) {
		super(ctx, callid, "xxt_he_list", "utf-8");resultMacker = this;
	}
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_GETHELIST);		
	}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
		XXT_GetHeResult result = new XXT_GetHeResult(callid, tag, statusCode, responseBody);
		return result;
	}
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error,
			String responseBody) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, responseBody);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
