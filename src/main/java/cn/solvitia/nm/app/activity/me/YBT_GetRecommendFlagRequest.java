/*
 * Requests the isShowNew and isShowRec flags by posting osType and userInfoList to
 * API_PRODUCTPANDUAN in UTF-8. It acts as its own result factory, building a
 * YBT_GetRecommendFlagResult on success or an HttpFailResult with headers and error on failure.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetRecommendFlagRequest extends HttpRequest implements ResultFactory  {

	private String userInfoList;
	private int osType;
	/**
	 * Unlike the recommend-list request, osType comes from the caller here and the charset is
	 * fixed to utf-8.
	 */
	public YBT_GetRecommendFlagRequest(Context context, int callid,  int osType,String userInfoList) {
		super(context, callid, "API_PRODUCTPANDUAN", "utf-8");
		this.userInfoList = userInfoList;
		this.osType = osType;
		resultMacker = this;
		
		
	}

	
	@Override
	public void addParams() {
		// Parameters go in with put rather than add, and osType is passed as an int rather than a
		// string.
		this.params.put("osType", this.osType);
		this.params.put("userInfoList", this.userInfoList);
		
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_PRODUCTPANDUAN);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String result) {
		YBT_GetRecommendFlagResult messageresult = null;
		messageresult = new YBT_GetRecommendFlagResult(
				callid, tag, statusCode, result);
		return messageresult;
		
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = null;
		failResult = new HttpFailResult(callid, tag,
				statusCode, content);
		// The headers and the error are copied onto the failure result so the caller can inspect
		// why the call failed.
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
		
	}

}
