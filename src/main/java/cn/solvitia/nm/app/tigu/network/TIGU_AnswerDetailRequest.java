/*
 * Builds the request for a question's answer detail. The constructor stores the user and question
 * IDs and sets itself as resultMacker, the ResultFactory it implements. geturlByMethod takes the
 * URL from Constants, and addParams sends usrid and qid. A success reply becomes a
 * TIGU_AnswerDetailResult that parses the body; a failure becomes an HttpFailResult that keeps the
 * headers and the error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 题目答案解析获取
 */
public class TIGU_AnswerDetailRequest extends HttpRequest implements
		ResultFactory {
	/**
	 * 题目ID
	 */
	public String qid;

	/**
	 * 用户ID
	 */
	public String usrid;

	public TIGU_AnswerDetailRequest(Context ctx, int callid,String usrid, String qid) {
		// Passes the method path to the base class, while the full URL is set separately in
		// geturlByMethod.
		super(ctx, callid, "tiguAS/question/detail/query", "utf-8");
		this.usrid = usrid;
		this.qid = qid;
		// Makes this object the factory for its own results, so the two create methods below
		// decide which result types are built.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_detail_query);
	}

	@Override
	public void addParams() {
		params.add("usrid", usrid);
		params.add("qid", qid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The response headers are not kept on success; only the call ID, tag, status and body
		// reach the result.
		return new TIGU_AnswerDetailResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Unlike the success path, this keeps the headers and the Throwable on the result for the
		// caller to inspect.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
