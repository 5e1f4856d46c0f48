/*
 * Builds the call that deletes a whole class-zone message. It sends only the zone id and the
 * message id, with the zone id taken from the stored "classzoneId" unless setQid gave a value of 0
 * or more. It hands back either a YBT_ClasszoneMsgDelResponse or an HttpFailResult.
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
 * 班级圈删除班级圈消息
 */

public class YBT_ClasszoneMsgDelRequest extends HttpRequest implements ResultFactory
{
	/**
	 * Stays -1 unless setQid is called; any negative value triggers the shared-preference
	 * fallback.
	 */
	private int qid=-1;
	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	/**
	 * Write-only; if setMsgId is never called, "0" is sent.
	 */
	private int msgId;
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public YBT_ClasszoneMsgDelRequest(Context ctx, int callid)
	{
		super(ctx, callid, null, "utf-8");
		// Points the inherited result-factory field at this object so that the create methods here
		// build the results.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_DEL);
	}

	@Override
	public void addParams() {
		if(qid>-1){
			params.add("qid", qid+"");
		}else{
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
		params.add("msgId", msgId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content)
	{
		return new YBT_ClasszoneMsgDelResponse(callid, tag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag, int statusCode, Header[] headers, Throwable error, String content)
	{
		HttpFailResult result = new HttpFailResult(callid, tag, statusCode, content);
		result.headers = headers;
		result.error = error;
		return result;
	}
}
