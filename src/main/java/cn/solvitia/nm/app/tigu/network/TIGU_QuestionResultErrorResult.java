/*
 * Adds no fields or parsing; the call ID, tag, status code and content go straight to the
 * HttpResult constructor.
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

public class TIGU_QuestionResultErrorResult extends HttpResult {

	public TIGU_QuestionResultErrorResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
	}

}
