/*
 * Asks for the teacher's right units without adding any form fields, and serves as its own result
 * factory. Success bodies become YBT_MultiIdentityChooseResult, and failures become an
 * HttpFailResult with headers and error attached.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_MultiIdentityChooseRequest extends HttpRequest implements
		ResultFactory {

	public YBT_MultiIdentityChooseRequest(Context ctx, int callid) {
		// Uses the method string getJxlxteacherRightUnits with utf-8, unlike the gb2312 used by
		// the XXT identity call.
		super(ctx, callid, "getJxlxteacherRightUnits", "utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_TEACHERRIGHT);
	}

	/**
	 * Left empty on purpose, since this class adds no parameters to the request.
	 */
	@Override
	public void addParams() {

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_MultiIdentityChooseResult(callid, tag, statusCode,
				content);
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
