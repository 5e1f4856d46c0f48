/*
 * Builds the request that asks the server for a code of the given type, sending type as its only
 * parameter and passing the GBK charset name to the base class. The instance is its own
 * ResultFactory: success bodies become XXT_GetCodeResult, and failures become an HttpFailResult
 * carrying the status, body, headers and error.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_GetCodeRequest extends HttpRequest implements ResultFactory {
	public String type;
	public XXT_GetCodeRequest(Context ctx, int callid, String type) {
		super(ctx, callid, "API_GETCODE", "GBK");
		this.type=type;
		// Points resultMacker at this object, so the two create methods below are the ones that
		// build this request's results.
		resultMacker = this;
	}
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_GETCODE);}
	@Override
	public void addParams() {
		params.add("type", type);}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
		XXT_GetCodeResult result = new XXT_GetCodeResult(callid, tag, statusCode, responseBody);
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
