/*
 * Builds the call that looks up comments by message id and converts the reply into
 * YBT_ClasszoneMsgCommentaryGetResponse. The caller sets ids through the setters, geturlByMethod
 * names the endpoint, and addParams sends qid, msgId and replyId. A failed call yields an
 * HttpFailResult that carries the headers and the error.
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
 * 班级圈根据消息id查看评论
 */

public class YBT_ClasszoneMsgCommentaryGetRequest extends HttpRequest implements ResultFactory
{
	/**
	 * -1 marks "not set"; addParams then sends the shared-preference "classzoneId" instead, and 0
	 * or more is sent unchanged.
	 */
	private int qid=-1;
	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	private int msgId;
	/**
	 * Always sent, even if never set, in which case its value is "0"; it has no getter.
	 */
	private int replyId;
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public YBT_ClasszoneMsgCommentaryGetRequest(Context ctx, int callid)
	{
		super(ctx, callid, null, "utf-8");
		// Makes this request its own result factory through the inherited field, so replies come
		// back as the response type named below.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_REPLY_GET);
	}

	@Override
	public void addParams() {
		
		if(qid>-1){
			params.add("qid", qid+"");
		}else{
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
		params.add("msgId", msgId+"");
		params.add("replyId", replyId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag, int statusCode, Header[] headers, String content)
	{
		return new YBT_ClasszoneMsgCommentaryGetResponse(callid, tag, statusCode, content);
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
