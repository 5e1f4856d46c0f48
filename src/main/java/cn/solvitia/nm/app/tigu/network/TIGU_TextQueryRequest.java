/*
 * Runs a keyword search over questions for one user and page. The three values are stored in
 * public fields, the endpoint comes from Constants, and addParams puts them as usrid, keywords and
 * pageno. The success factory returns a plain HttpResultBase with the unparsed reply, and failures
 * keep the headers and the throwable.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

public class TIGU_TextQueryRequest extends HttpRequest implements ResultFactory {
	public  String usrid;
	public  String keywords;
	public  String pageno;

	public TIGU_TextQueryRequest(Context ctx, int callid, String usrid,
			String keywords, String pageno) {
		super(ctx, callid, "tiguAS/question/txtquery", "utf-8");
		this.usrid = usrid;
		this.keywords = keywords;
		// pageno is a string and is sent as given; nothing here checks that it is numeric.
		this.pageno = pageno;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_question_txtquery);
	}

	@Override
	public void addParams() {
		params.put("usrid", usrid);
		params.put("keywords", keywords);
		params.put("pageno", pageno);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new HttpResultBase(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult httpFailResult = new HttpFailResult(callid, tag,
				statusCode, content);
		httpFailResult.headers = headers;
		httpFailResult.error = error;
		return httpFailResult;
	}
}
