/*
 * Builds the paged query for a class zone's message list. Setters choose zone, reference message,
 * direction and page, and addParams turns them into form values. The reply is parsed into
 * YBT_ClasszoneMsgListGetResponse, and a failed call becomes an HttpFailResult.
 */
package cn.solvitia.nm.app.classzone.network;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.util.SharePrefUtil;

import org.apache.http.Header;

/**
 * 班级圈消息列表查询
 */

public class YBT_ClasszoneMsgListGetRequest extends HttpRequest implements ResultFactory
{
	private int qid=-1;
	public void setQid(int qid) {
		this.qid = qid;
	}
	

	/**
	 * The two direction values; the default of the direction field equals DIRECTION_OLD.
	 */
	public static final int DIRECTION_OLD = -1;
	public static final int DIRECTION_NEW = 1;

	// 刷新参考消息id
	private int refMsgId = -1;
	// 翻页方向，1 上翻（向前），-1 下翻（向后），默认下翻
	private int direction = -1;
	// 请求第几页
	private int page = 1;
	/**
	 * Fixed at 10 with no setter, so every request asks for 10 items per page.
	 */
	private int pageSize = 10;

	public void setRefMsgId(int refMsgId) {
		this.refMsgId = refMsgId;
	}

	/**
	 * Takes any int unchecked; values other than the two constants are sent as they are.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public YBT_ClasszoneMsgListGetRequest(Context ctx, int callid)
	{
		super(ctx, callid, null, "utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSGLIST_GET);
	}
	
	@Override
	public void addParams() {
		if(qid>-1){
			params.add("qid", qid+"");
		}else{
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
	
		
		// Only positive ids are sent: the default of -1, or 0, leaves the refMsgId key out of the
		// request entirely.
		if (refMsgId > 0) {
			params.add("refMsgId", "" + refMsgId);
		}

		// Always sent; a request built with no setter calls sends the stored qid, direction=-1,
		// page=1 and pageSize=10.
		params.add("direction", "" + direction);

		params.add("page", "" + page);
		
		params.add("pageSize", "" + pageSize);
	}
	
	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,
			int statusCode, Header[] headers, String content) {
		return new YBT_ClasszoneMsgListGetResponse(callid, tag, statusCode,
				content);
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
