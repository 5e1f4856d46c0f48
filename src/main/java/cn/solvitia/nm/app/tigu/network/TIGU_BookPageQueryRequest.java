/*
 * Builds the request for one page of a book. The constructor stores the user, book, page, device
 * and page-type strings and sets itself as resultMacker. addParams always sends both pagex and
 * pagey: the page number goes under the key named by pageType and "0" goes under the other. A
 * success reply becomes a TIGU_BookPageQueryResult, and a failure becomes an HttpFailResult with
 * the headers and the error.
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
 * Every parameter is stored as a String and sent unchanged, so callers must format numbers
 * themselves.
 */
public class TIGU_BookPageQueryRequest extends HttpRequest implements
		ResultFactory {
	/**
	 * 用户ID
	 */
	private String usrid;
	/**
	 * 书ID
	 */
	private String bid;
	/**
	 * 页码
	 */
	private String page;
	/**
	 * 设备ID
	 */
	private String deviceid;
	/**
	 * 设备类型
	 */
	private String devicetype;

	/**
	 * pagex 或者 pagey
	 */
	private String pageType;

	public TIGU_BookPageQueryRequest(Context ctx, int callid, String usrid,
			String bid, String page, String deviceid, String devicetype,
			String pageType) {
		// Uses the method constant from Constants instead of a literal path, while geturlByMethod
		// sets the URL itself.
		super(ctx, callid, Constants.METHOD_book_page_query, "utf-8");
		this.usrid = usrid;
		this.bid = bid;
		this.page = page;
		this.deviceid = deviceid;
		this.devicetype = devicetype;
		this.pageType = pageType;
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_page_query);
	}

	@Override
	public void addParams() {
		// Uses params.put rather than the add calls the other requests use.
		params.put("usrid", usrid);
		params.put("bid", bid);

		// Only the exact value "pagex" selects the x key; any other value, including "pagey",
		// sends the page as pagey. For example, page "12" with pageType "pagex" sends pagex=12 and
		// pagey=0. pageType must not be null, or equals throws.
		if (pageType.equals("pagex")) {
			params.put("pagex", page);
			params.put("pagey", "0");
		} else {
			params.put("pagey", page);
			params.put("pagex", "0");
		}

		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// The result's constructor parses the body.
		return new TIGU_BookPageQueryResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// Carries the headers and the error, which the success result does not receive.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
