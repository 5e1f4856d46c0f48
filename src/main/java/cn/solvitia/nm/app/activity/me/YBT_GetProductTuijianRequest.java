/*
 * Builds the request for the API_GETRECOMMENDLIST endpoint and also acts as its own result
 * factory. A successful response becomes a YBT_GetProductTuijianResult, and a failure becomes an
 * HttpFailResult that keeps the headers and the error.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetProductTuijianRequest extends HttpRequest implements ResultFactory {

	public String userInfoList;
	public YBT_GetProductTuijianRequest(Context context, int callid,
			String userInfoList,String charset) {
		super(context, callid, "API_GETRECOMMENDLIST", charset);
		this.userInfoList = userInfoList;
		// Stores this object in the inherited resultMacker field, which makes the two create
		// methods below the result factory for this request.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_GETRECOMMENDLIST);
	}

	@Override
	public void addParams() {
		this.params.add("userInfoList",userInfoList);
		// osType is always sent as the fixed string "1"; no constructor argument changes it.
		this.params.add("osType","1");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode,
                                              Header[] headers, String content) {
		// The raw body goes to the result's constructor, which does the JSON parsing; the headers
		// are not kept on success.
		YBT_GetProductTuijianResult result = new YBT_GetProductTuijianResult(
				callid, tag, statusCode, content);
				return result;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode,
                                           Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		// Unlike the success path, a failure keeps the response headers and the thrown error
		// alongside the status code and body.
		result.headers = headers;
		result.error = error;
		return result;
	}

}
