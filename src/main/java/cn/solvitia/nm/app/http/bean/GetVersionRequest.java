/*
 * Builds the version-check request, which sends the given version code to a fixed endpoint. The
 * request acts as its own result factory: success bodies become GetVersionResult, and failures
 * become HttpFailResult.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class GetVersionRequest extends HttpRequest implements ResultFactory{

	private String versionCode;
	
	public GetVersionRequest(Context ctx, int callid,String versionCode) {
		super(ctx, callid, "API_VERSION", "utf-8");
		this.versionCode = versionCode; 
		// Registering itself as resultMacker makes HttpRequest call the two create methods below.
		// Without it, both success and failure responses are dropped.
		resultMacker = this;
	}
	
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETVERSION);
	}
	
	@Override
	public void addParams() {
		params.add("versionCode", versionCode);
	}
	@Override
	public HttpResultBase createSuccessResult(int callid,Object tag,
			int statusCode, Header[] headers, String content) {
		HttpResultBase result = new GetVersionResult(callid, tag,statusCode, content);
		return result;
	}
	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statusCode,
			Header[] headers, Throwable error, String content) {
		// Headers and error are copied onto the result because getError reads error to pick its
		// message.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
