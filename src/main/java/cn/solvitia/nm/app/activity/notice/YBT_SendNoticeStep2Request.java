/*
 * Builds the confirm request for a sent notice and carries notifyMsgId and xxtMsgId to the confirm
 * URL. It serves as its own result factory, so successes are parsed into YBT_SendNoticeStep2Result
 * and failures become an HttpFailResult that keeps headers and error.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;

import org.apache.http.Header;

public class YBT_SendNoticeStep2Request extends HttpRequest implements ResultFactory {
	public Context ctx;
	public String notifyMsgId;
	public String xxtMsgId;
	public YBT_SendNoticeStep2Request(Context ctx,int callid,String notifyMsgId,String xxtMsgId) {
		super(ctx, callid, "notice_confirm", "utf-8");
		this.ctx = ctx;
		this.notifyMsgId = notifyMsgId;
		this.xxtMsgId = xxtMsgId;
		// The request builds its own result objects through the two factory methods below.
		resultMacker = this;
	}
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_SENDNOTICE_CONFIREM);
	}
	@Override
	public void addParams() {
		// The parent's parameters are kept by calling it first, and the two ids are appended after
		// them.
		super.addParams();
		params.add("notifyMsgId", notifyMsgId);
		params.add("xxtMsgId", xxtMsgId);
	}
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int http_code, Header[] headers, String content) {
		HttpResultBase base = new YBT_SendNoticeStep2Result(callid, tag, http_code, content);
		return base;
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,
			int http_code, Header[] headers, Throwable error, String content) {
		HttpFailResult base = new HttpFailResult(callid, tag, http_code, content);
		base.headers = headers;
		base.error  = error;
		return base;
	}
}
