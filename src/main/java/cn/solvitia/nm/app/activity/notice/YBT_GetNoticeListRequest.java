/*
 * Requests one page of notices and also acts as its own result factory. The same object supplies
 * the form fields and turns the response into either a YBT_GetNoticeListResult or an
 * HttpFailResult. The five public fields are read only in addParams, so values changed before that
 * call are the ones sent.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetNoticeListRequest extends HttpRequest implements
		ResultFactory {

	public String webId;
	public String notifyMsgId;
	public int pageSize;
	public int currentPage;
	/**
	 * Stays 2 when the six-argument constructor is used; only the seven-argument constructor
	 * overrides it.
	 */
	public int direction = 2;

	public YBT_GetNoticeListRequest(Context ctx, int callid, String webId,
			String notifyMsgId, int pageSize, int currentPage) {
		super(ctx, callid, "getNotice", "utf-8");
		this.webId = webId;
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		// Both constructors assign this, making the request its own result factory.
		resultMacker = this;
	}

	public YBT_GetNoticeListRequest(Context ctx, int callid, String webId,
			String notifyMsgId, int pageSize, int currentPage, int direction) {
		super(ctx, callid, "getNotice", "utf-8");
		this.webId = webId;
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		resultMacker = this;
		this.direction = direction;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETNOTICELIST);
	}

	@Override
	public void addParams() {
		params.add("webId", webId);
		params.add("notifyMsgId", notifyMsgId);
		// The numeric fields go out as decimal strings, for example pageSize 20 becomes "20" and
		// direction 2 becomes "2".
		params.add("pageSize", String.valueOf(pageSize));
		params.add("currentPage", String.valueOf(currentPage));
		params.add("direction", String.valueOf(direction));

	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_GetNoticeListResult(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int statusCode, Header[] headers, Throwable error, String content) {
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode,
                content);
		result.headers = headers;
		result.error = error;
		return result;
	}

}
