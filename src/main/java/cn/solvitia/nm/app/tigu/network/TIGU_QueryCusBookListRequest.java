/*
 * Fetches the user's custom recommendation list. Only the user id is stored, and it is sent as
 * usrid to Constants.API_book_customreclist_query. The reply becomes a TIGU_QueryCusBookListResult
 * or, on failure, an HttpFailResult holding status, headers and the error.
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
 * 名称：TIGU_QueryCusBookListRequest.java
 * 用途：获取自定义的推荐列表，请求类
 */
public class TIGU_QueryCusBookListRequest extends HttpRequest implements ResultFactory  {
	
	private String usrid;

	public TIGU_QueryCusBookListRequest(Context cxt,int callid,String userid) {
		super(cxt, callid, Constants.METHOD_book_customreclist_query, "utf-8");
		this.usrid = userid;
		// Setting resultMacker to this, after the field is filled, lets the same object serve both
		// as the request and as the ResultFactory that builds its result.
		super.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_customreclist_query);
	}

	@Override
	public void addParams() {
		params.put("usrid", usrid);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_QueryCusBookListResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String re) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, re);
		fail.headers = header;
		fail.error =error;
		return fail;
	}

}
