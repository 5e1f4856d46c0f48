/*
 * Sends a saved error record for a question. usrid, qid, type and content are held in public
 * fields, posted by addParams under the same names, and the reply is parsed by
 * TIGU_QuestionerrorsaveResult. Both the method name and the URL come from Constants, and failures
 * become an HttpFailResult carrying the headers and the throwable.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

public class TIGU_QuestionerrorsaveRequest extends HttpRequest implements
		ResultFactory {
	public String usrid;
	public String qid;
	public String type;
	/**
	 * These fields are public and mutable, so callers may change any value after construction;
	 * addParams reads them as they stand when it runs.
	 */
	public String content;

	public TIGU_QuestionerrorsaveRequest(Context ctx, int callid,
			String usrid, String qid, String type,
			String content) {
		super(ctx, callid, Constants.METHOD_question_error_save,
				"utf-8");
		this.usrid = usrid;
		this.qid = qid;
		this.type = type;
		this.content = content;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_error_save);
	}

	@Override
	public void addParams() {
		params.add("usrid", usrid);
		params.add("qid", qid);
		params.add("type", type);
		params.add("content", content);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new TIGU_QuestionerrorsaveResult(callid, tag, statusCode,
				content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, tag, statusCode,
				content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}
}
