/*
 * Builds the call that deletes one comment on a class-zone message and turns the server's answer
 * into a result object. The caller sets the ids, then geturlByMethod supplies the endpoint and
 * addParams fills the form parameters. createSuccessResult parses the body into
 * YBT_ClasszoneMsgCommentaryDelResponse, and createFailResult wraps the status, headers and error
 * in an HttpFailResult.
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
 * 班级圈删除消息评论
 */

public class YBT_ClasszoneMsgCommentaryDelRequest extends HttpRequest implements ResultFactory
{
	/**
	 * -1 means "not set", so addParams falls back to the stored "classzoneId"; any value from 0
	 * upward is sent as given.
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
	 * Has a setter but no getter; if it is never set, addParams sends "0".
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
	public YBT_ClasszoneMsgCommentaryDelRequest(Context ctx, int callid)
	{
		super(ctx, callid, null, "utf-8");
		// Registers this object in the inherited resultMacker field, so the two create methods
		// below are the ones that field refers to.
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_REPLY_DEL);
	}

	@Override
	public void addParams() {
		
		// setQid(0) sends "0", while setQid(-3) or no call at all sends the shared-preference
		// value instead.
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
		return new YBT_ClasszoneMsgCommentaryDelResponse(callid, tag, statusCode, content);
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
