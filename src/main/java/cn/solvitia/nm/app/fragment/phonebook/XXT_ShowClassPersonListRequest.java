/*
 * Builds the request for a class's student list, sending the unit id and a mobile flag. Unlike the
 * other requests here, it passes the base class a charset name taken from the caller's code
 * argument. The instance is its own ResultFactory: success bodies become
 * XXT_ShowClassPersonListResult, and failures become an HttpFailResult with headers and error
 * kept.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class XXT_ShowClassPersonListRequest extends HttpRequest implements ResultFactory{
	public String unitId;
	public String mobileFlag;
	public XXT_ShowClassPersonListRequest(Context ctx,int callid,String unitId,String mobileFlag,String code) {
		// code is passed through without any check, so whatever charset name the caller gives
		// reaches the base class as is.
		super(ctx, callid, "API_SHOWPERSONLIST", code);
		this.unitId=unitId;
		this.mobileFlag=mobileFlag;
		resultMacker = this;
	}
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_SHOUCLASSPERSONLIST);}
	@Override
	public void addParams() {
		params.add("unitId", unitId);
		params.add("mobileFlag", mobileFlag);}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String responseBody) {
		XXT_ShowClassPersonListResult result = new XXT_ShowClassPersonListResult(callid, tag, statusCode, responseBody);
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
