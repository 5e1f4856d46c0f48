/*
 * Builds the paged receive-notice list request and turns its HTTP replies into result objects. The
 * constructors store the paging arguments and register the instance as its own result factory. The
 * base HttpRequest then calls geturlByMethod and addParams to form the call, and
 * createSuccessResult or createFailResult once a reply arrives.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;

import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_GetReceiveNoticeRequest extends HttpRequest implements ResultFactory {

	private String notifyMsgId;
	private int pageSize;
	private int currentPage;
	/**
	 * Sent as the direction parameter; it stays 2 unless the six-argument constructor overrides
	 * it.
	 */
	private int direction = 2;
	UserBean loginuser = null;

	public YBT_GetReceiveNoticeRequest(Context context, int callid, String notifyMsgId, int pageSize, int currentPage) {
		super(context, callid, "getReceiveNotice", "utf-8");
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		// The request is its own ResultFactory, so replies come back through the two create
		// methods below.
		this.resultMacker = this;
	}

	public YBT_GetReceiveNoticeRequest(Context context, int callid, String notifyMsgId, int pageSize,
			int currentPage, int direction) {
		super(context, callid, "getReceiveNotice", "utf-8");
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.direction = direction;
		this.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_GETRECEIVENOTICELIST);
	}

	@Override
	public void addParams() {
		params.add("notifyMsgId", this.notifyMsgId);
		// Numbers go out as decimal strings, for example a pageSize of 20 becomes "20".
		params.add("pageSize", String.valueOf(pageSize));
		params.add("direction", String.valueOf(direction));
	}

	@Override
	public HttpResultBase createSuccessResult(int requestId, Object tag, int statusCode, Header[] headers,
			String content) {
		return new YBT_GetReceiveNoticeResult(requestId, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int requestId, Object tag, int statusCode, Header[] headers, Throwable error,
			String content) {
		// A failed reply keeps the status code, body, headers and thrown error together in one
		// object.
		HttpFailResult fail = new HttpFailResult(requestId, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
