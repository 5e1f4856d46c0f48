/*
 * Builds the request that adds a reply to a message at the METHOD_CLASSZONE_MSG_REPLY_ADD
 * endpoint. The setters store the message id, a parent id, the reply text and, optionally, a qid.
 * addParams sends all four, taking qid from shared preferences under "classzoneId" while it is
 * still -1. The factory methods wrap the reply as a commentary-add response or as a failure
 * record, and the setters must run before addParams.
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

public class YBT_ClasszoneMsgCommentaryAddRequest extends HttpRequest implements ResultFactory {
	/**
	 * Both default to 0, so a parentId that was never set is sent as "0".
	 */
	private int msgId,parentId;

	private String content;
	/**
	 * -1 means unset. Any value of 0 or more, including 0, is sent in place of the stored id.
	 */
	private int qid = -1;

	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public YBT_ClasszoneMsgCommentaryAddRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_REPLY_ADD);
	}

	@Override
	public void addParams() {
		// fall back to the stored class zone when no qid was set
		if(qid>-1){
			params.add("qid", qid+"");
		}else {
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
		params.add("msgId", msgId+"");
		params.add("parentId", parentId+"");
		// content is added as the raw string, without the +"" conversion used for the ints.
		params.add("content", content);
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneMsgCommentaryAddResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
