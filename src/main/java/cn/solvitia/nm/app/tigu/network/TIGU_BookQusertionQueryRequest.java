/*
 * Builds the exercise-question query. The constructor stores the user, book, page and question
 * ids, and geturlByMethod takes the endpoint URL from Constants. addParams puts the four ids into
 * params under the keys the server reads. The factory methods wrap a reply either as a parsed
 * TIGU_BookQusertionQueryResult or as an HttpFailResult carrying status, headers and error.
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
 * 名称：TIGU_BookQusertionQueryRequest.java
 * 用途：课后习题，请求类
 */
public class TIGU_BookQusertionQueryRequest extends HttpRequest implements ResultFactory{
	
	private String usrid;
	private String bid;
	private String page;
	private String qid;
	
	/**
	 * The pageid argument is kept in the field page and sent under the key page.
	 */
	public TIGU_BookQusertionQueryRequest(Context cxt,int callid,String userid,String bid,String pageid,String qid){
		super(cxt, callid, Constants.METHOD_book_question_query, "utf-8");
		this.usrid = userid;
		this.bid = bid;
		this.page = pageid;
		this.qid = qid;
		// Registers this object, which implements ResultFactory, as the base class's resultMacker,
		// so the two create methods below are reached through the request itself.
		super.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_question_query);
		
	}

	@Override
	public void addParams() {
		params.put("usrid", usrid);
		params.put("bid", bid);
		params.put("page", page);
		params.put("qid", qid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_BookQusertionQueryResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String re) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, re);
		fail.headers = header;
		fail.error =error;
		return fail;
	}
}
