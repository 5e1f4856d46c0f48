/*
 * Adds a question to the user's favorites. The constructor stores the user and question ids, and
 * addParams sends them as usrid and qid to Constants.API_question_favorite_create. The reply
 * becomes a TIGU_Collect_CreatelResult, whose code field tells success, or an HttpFailResult
 * carrying status, headers and the thrown error.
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
 * 接口：收藏题目
 */
public class TIGU_Collect_CreatelRequest extends HttpRequest implements ResultFactory {
	public TIGU_Collect_CreatelRequest(Context cxt, int callid, String usrid,String qid) {
		super(cxt,callid,Constants.METHOD_question_favorite_create,"utf-8");
		this.usrid = usrid;
		this.qid = qid;
		super.resultMacker = this;
	}

	/**
	 * These fields are public, so code holding the request can still change them, and addParams
	 * reads whatever they hold at the time it runs.
	 */
	public String usrid;			//用户编号
	public String qid ;			//题目编号
	
	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_favorite_create);
	}

	@Override
	public void addParams() {
		params.add("usrid", usrid);
		params.add("qid", qid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_Collect_CreatelResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, content);
		fail.headers = headers;
		fail.error =error;
		return fail;
	}
}
