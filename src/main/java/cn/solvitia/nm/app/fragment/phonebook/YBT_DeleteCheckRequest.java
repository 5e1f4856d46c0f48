/*
 * Builds the delete-check request for one student and doubles as its own ResultFactory. The caller
 * chooses the charset, the URL is API_XXT_DELETECHECK and stuId is the only parameter. Replies
 * come back as YBT_DeleteCheckResult on success, or as an HttpFailResult with headers and
 * throwable on failure.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

/**
 * 类描述：删除学生是否需要审核
 */


public class YBT_DeleteCheckRequest extends HttpRequest implements
		ResultFactory {

	/**
	 * This field is public and addParams reads it at call time, so a value changed after
	 * construction is the one that gets sent.
	 */
	public String stuId;

	public YBT_DeleteCheckRequest(Context ctx, int callid, String stuId,
			String charset) {
		super(ctx, callid, "API_DELETECHECK", charset);
		this.stuId = stuId;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_DELETECHECK);

	}

	@Override
	public void addParams() {
		params.add("stuId", stuId);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int httpStatus, Header[] headers, String content) {

		return new YBT_DeleteCheckResult(callid, tag, httpStatus, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int httpStatus, Header[] headers, Throwable e, String errorContent) {
		HttpFailResult result = new HttpFailResult(callid, tag, httpStatus,
				errorContent);
		result.headers = headers;
		result.error = e;
		return result;
	}

}
