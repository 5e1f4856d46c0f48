/*
 * Builds the request for the connector notify-message list and parses its replies with the same
 * result type as the receive-notice request. The constructors store the paging arguments and
 * register the instance as its own result factory. The base HttpRequest then uses geturlByMethod
 * and addParams to form the call, and the two create methods to wrap the reply.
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

public class YBT_GetReceiveNoticeSendAndReceiveRequest extends HttpRequest implements ResultFactory {

	private String notifyMsgId;
	private int pageSize;
	private int currentPage;
	/**
	 * Defaults to 2 unless the six-argument constructor sets it.
	 */
	private int direction = 2;
	UserBean loginuser = null;

	public YBT_GetReceiveNoticeSendAndReceiveRequest(Context context, int callid, String notifyMsgId, int pageSize,
			int currentPage) {
		// The endpoint constant is passed where the receive-notice request passes a method name,
		// and is also used as the URL below.
		super(context, callid, Constansss.API_GETCONNECTORNOTIFYMSGLIST, "utf-8");
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.resultMacker = this;
	}

	public YBT_GetReceiveNoticeSendAndReceiveRequest(Context context, int callid, String notifyMsgId, int pageSize,
			int currentPage, int direction) {
		super(context, callid, Constansss.API_GETCONNECTORNOTIFYMSGLIST, "utf-8");
		this.notifyMsgId = notifyMsgId;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.direction = direction;
		this.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_GETCONNECTORNOTIFYMSGLIST);
	}

	@Override
	public void addParams() {
		// Sends the same three parameters as the receive-notice request.
		params.add("notifyMsgId", this.notifyMsgId);
		params.add("pageSize", String.valueOf(pageSize));
		params.add("direction", String.valueOf(direction));
	}

	@Override
	public HttpResultBase createSuccessResult(int requestId, Object tag, int statusCode, Header[] headers,
                                              String content) {
		// Reuses YBT_GetReceiveNoticeResult, so this reply must share that JSON layout.
		return new YBT_GetReceiveNoticeResult(requestId, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int requestId, Object tag, int statusCode, Header[] headers, Throwable error,
                                           String content) {
		HttpFailResult fail = new HttpFailResult(requestId, tag, statusCode, content);
		fail.headers = headers;
		fail.error = error;
		return fail;
	}

}
