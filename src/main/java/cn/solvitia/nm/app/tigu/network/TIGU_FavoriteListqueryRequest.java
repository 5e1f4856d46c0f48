/*
 * Fetches one page of the user's favorite questions. The constructor keeps the user id, page
 * number and an optional end date, and addParams sends them to
 * Constants.API_question_favoriteList_query. The reply is parsed by TIGU_FavoriteListqueryResult
 * or wrapped as an HttpFailResult with headers and error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;
import cn.solvitia.nm.app.tigu.util.StringUtils;

import org.apache.http.Header;

/**
 * 接口：我的收藏列表
 */
public class TIGU_FavoriteListqueryRequest extends HttpRequest implements ResultFactory {
	
	public TIGU_FavoriteListqueryRequest(Context cxt, int callid, String usrid,String pageno,String endDate) {
		super(cxt,callid,Constants.METHOD_question_favoriteList_query,"utf-8");
		this.usrid = usrid;
		this.pageno = pageno;
		this.endDate = endDate;
		super.resultMacker = this;
	}

	public String usrid;			//用户编号
	/**
	 * The page number is held as text and sent unchanged under pageno.
	 */
	public String pageno;		//页码
	public String endDate;	//加载查询条件，为空时不传
	
	
	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_favoriteList_query);
	}

	@Override
	public void addParams() {
		params.add("usrid", usrid);
		params.add("pageno", pageno);
		// endDate is sent only when StringUtils.isEmpty reports it non-empty; otherwise the key is
		// absent rather than sent blank.
		if(!StringUtils.isEmpty(endDate))
			params.add("endDate", endDate);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		return new TIGU_FavoriteListqueryResult(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, content);
		fail.headers = headers;
		fail.error =error;
		return fail;
	}

}
