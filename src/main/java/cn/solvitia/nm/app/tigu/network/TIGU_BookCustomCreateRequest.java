/*
 * Builds the request that creates a custom bookshelf entry. The constructor turns the integer
 * grade, subject, book ID and way into strings and stores them with the user ID and name. It then
 * sets itself as resultMacker, so its own factory methods turn the reply into a result. addParams
 * sends all six values under fixed parameter names. A success reply is parsed into
 * TIGU_BookCustomCreateResult, and a failure becomes an HttpFailResult with the headers and the
 * error.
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
 * 自定义书架创建
 * 
 */
public class TIGU_BookCustomCreateRequest extends HttpRequest implements
		ResultFactory {
	/**
	 * Appended to the int arguments to turn them into decimal strings; for example, gradeid 8
	 * becomes "8".
	 */
	private static final String EMPTY_STRING = "";

	// 传输 参数
	private String userid;
	private String gradeid;
	private String subjectid;
	private String bid;
	private String name;
	private String way;

	// 编码
	private static final String ENCODE = "utf-8";

	// 参数名
	private static final String USRID = "usrid";
	private static final String GRADEID = "gradeid";
	private static final String SUBJECTID = "subjectid";
	private static final String BID = "bid";
	private static final String NAME = "name";
	private static final String WAY = "way";

	/**
	 * name is stored as given, while the four ints are always turned into non-null strings.
	 */
	public TIGU_BookCustomCreateRequest(Context ctx, int callid, String userid,
			int gradeid, int subjectid, int bid, String name, int way) {
		// The method path goes to the base class; the URL actually used is set from Constants in
		// geturlByMethod.
		super(ctx, callid, "tiguAS/book/custom/create", ENCODE);
		this.userid = userid;
		this.gradeid = gradeid + EMPTY_STRING;
		this.subjectid = subjectid + EMPTY_STRING;
		this.bid = bid + EMPTY_STRING;
		this.name = name;
		this.way = way + EMPTY_STRING;
		// Must come after the fields are set, because this object then serves as its own result
		// factory.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_book_custom_create);
	}

	@Override
	public void addParams() {
		// Parameters are added in a fixed order, and the server reads them by key: usrid, gradeid,
		// subjectid, bid, name, way.
		params.add(USRID, userid);
		params.add(GRADEID, gradeid);
		params.add(SUBJECTID, subjectid);
		params.add(BID, bid);
		params.add(NAME, name);
		params.add(WAY, way);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		// Body parsing happens inside the result's constructor, so this call returns a result even
		// when the body is malformed.
		return new TIGU_BookCustomCreateResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		// The failure result keeps the headers and the error, which the success result does not
		// receive.
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
				content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
