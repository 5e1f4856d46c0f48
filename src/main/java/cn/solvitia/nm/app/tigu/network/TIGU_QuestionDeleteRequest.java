/*
 * Removes a favorite question. The constructor keeps the user id and the sids argument, and
 * addParams sends them as usrid and qid to Constants.API_question_favorite_delete. A reply is
 * wrapped as a TIGU_AnswerDetailResult, or as an HttpFailResult with headers and error.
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
 * 接口：删除收藏的题目
 */
public class TIGU_QuestionDeleteRequest extends HttpRequest implements ResultFactory {
	
	/**
	 * The sids argument is stored in qid and sent under the key qid, so its text goes out as
	 * given, with no splitting or joining here.
	 */
	public TIGU_QuestionDeleteRequest(Context cxt, int callid, String usrid, String sids) {
		super(cxt,callid,Constants.METHOD_question_favorite_delete,"utf-8");
		this.usrid = usrid;
		this.qid = sids;
		super.resultMacker = this;
	}

	public String usrid;
	public String qid ;
	
	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_favorite_delete);
	}

	@Override
	public void addParams() {
		params.add("usrid", usrid);
		params.add("qid", qid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_AnswerDetailResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, content);
		fail.headers = headers;
		fail.error =error;
		return fail;
	}
}
