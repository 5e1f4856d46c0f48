/*
 * Sends a message id and a zanId to the METHOD_CLASSZONE_MSG_ZAN_DEL endpoint, with a qid. The qid
 * is the one set by the caller, or is read from shared preferences under "classzoneId" while it is
 * still -1. The factory methods wrap the reply as an approve-cancel response or as a failure
 * record. The setters must run before addParams reads the fields.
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

public class YBT_ClasszoneMsgApproveCancelRequest extends HttpRequest implements ResultFactory {

	private int msgId;
	/**
	 * Public, unlike the other fields, so it can be assigned directly as well as through setZanId.
	 * If it is never set it goes out as "0".
	 */
	public int zanId;
	/**
	 * -1 means not set. Any value of 0 or more is sent as it is, so a qid of 0 does not trigger
	 * the stored fallback.
	 */
	private int qid = -1;

	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public void setZanId(int zanId) {
		this.zanId = zanId;
	}
	public YBT_ClasszoneMsgApproveCancelRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_ZAN_DEL);
	}

	@Override
	public void addParams() {
		// fall back to the stored class zone when no qid was set
		if(qid>-1){
			params.add("qid", qid+"");
		}else {
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
		// msgId is 0 if setMsgId was never called, and is then sent as "0".
		params.add("msgId", msgId+"");
		params.add("zanId", zanId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneMsgApproveCancelResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

}
