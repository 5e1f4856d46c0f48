/*
 * Builds the call that fetches the list of class-zone units. It has no settable fields, so every
 * instance sends the same request to the unit-list endpoint. It returns either a
 * YBT_UnitListResponse or an HttpFailResult carrying the headers and the error.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 获取班级圈单位列表
 */

public class YBT_UnitListRequest extends HttpRequest implements ResultFactory {


	public YBT_UnitListRequest(Context ctx, int callid) {
		super(ctx, callid, null, "utf-8");
		resultMacker = this;
	}

	/**
	 * Adds no parameters at all, so unlike the other requests here, no zone id or stored
	 * "classzoneId" is sent.
	 */
	@Override
	public void addParams() {

	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_UNITLIST_GET);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_UnitListResponse(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
