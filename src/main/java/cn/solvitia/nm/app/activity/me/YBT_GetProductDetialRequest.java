/*
 * Request for a recommended product's details that is also its own result factory. The constructor
 * keeps recid and userInfoList, and addParams sends them as "userInfoList" and "recId", with the
 * int converted to text. geturlByMethod sets the address from
 * Constansss.API_GETRECOMMENDLISTDETAIL. Success responses become YBT_GetProductDetailResult, and
 * failures become an HttpFailResult with headers and error attached.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetProductDetialRequest extends HttpRequest implements ResultFactory {

	public String userInfoList;
	public int recid;
	public YBT_GetProductDetialRequest(Context ctx, int callid, int recid, String userInfoList) {
		super(ctx, callid, "API_GETRECOMMENDLISTDETAIL", "utf-8");
		this.userInfoList = userInfoList;
		this.recid = recid;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETRECOMMENDLISTDETAIL);
	}

	@Override
	public void addParams() {
		params.add("userInfoList", userInfoList);
		// String.valueOf turns a recid of 42 into "42", sent under the key "recId".
		params.add("recId", String.valueOf(recid));
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content) {
		return new YBT_GetProductDetailResult(callid, tag, statusCode, content);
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
