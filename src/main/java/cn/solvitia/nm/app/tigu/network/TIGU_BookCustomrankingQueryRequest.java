/*
 * Builds the request for the custom-book ranking query. The constructor turns the integer grade,
 * subject, sort, isfree and iswait values into strings and stores them with the user ID. It then
 * sets itself as resultMacker, so its own factory methods build the results. addParams sends the
 * six values under fixed keys. A success reply is parsed into TIGU_BookCustomrankingQueryResult,
 * while a failure becomes an HttpFailResult that carries the headers and the error.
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
 * 
 * 自定义书排行查询
 * 
 */
public class TIGU_BookCustomrankingQueryRequest extends HttpRequest implements
		ResultFactory {
	/**
	 * Joined to each int argument to make its decimal string; for example, sort 1 becomes "1".
	 */
	private static final String EMPTY_STRING = "";

	// 传输 参数
	private String userid;
	private String gradeid;
	private String subjectid;
	private String sort;
	private String isfree;
	private String iswait;

	// 编码
	private static final String ENCODE = "utf-8";

	// 参数名
	private static final String USRID = "usrid";
	private static final String GRADEID = "gradeid";
	private static final String SUBJECTID = "subjectid";
	private static final String SORT = "sort";
	private static final String ISFREE = "isfree";
	private static final String ISWAIT = "iswait";

	/**
	 * Only userid is stored as given and may be null; the five ints always become non-null
	 * strings.
	 */
	public TIGU_BookCustomrankingQueryRequest(Context ctx, int callid,
			String userid, int gradeid, int subjectid, int sort, int isfree,
			int iswait) {
		// Passes the method path to the base class, while geturlByMethod sets the full URL from
		// Constants.
		super(ctx, callid, "tiguAS/book/customranking/query", ENCODE);
		this.userid = userid;
		this.gradeid = gradeid + EMPTY_STRING;
		this.subjectid = subjectid + EMPTY_STRING;
		this.sort = sort + EMPTY_STRING;
		this.isfree = isfree + EMPTY_STRING;
		this.iswait = iswait + EMPTY_STRING;
		// Set last, once every field holds its string form, since this object acts as its own
		// result factory.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_customranking_query);
	}

	@Override
	public void addParams() {
		// Sends usrid first and then the five converted values, each under its constant key.
		params.add(USRID, userid);
		params.add(GRADEID, gradeid);
		params.add(SUBJECTID, subjectid);
		params.add(SORT, sort);
		params.add(ISFREE, isfree);
		params.add(ISWAIT, iswait);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The result parses the body in its constructor and falls back to code -1 on failure, so
		// this always returns an object.
		return new TIGU_BookCustomrankingQueryResult(callid, tag, statusCode,
				content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Keeps the headers and the Throwable for the caller, unlike the success path.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
