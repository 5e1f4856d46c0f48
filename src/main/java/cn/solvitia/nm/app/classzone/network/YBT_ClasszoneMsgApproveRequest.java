/*
 * Builds the approval request for one message at the METHOD_CLASSZONE_MSG_ZAN_ADD endpoint. It
 * sends msgId and a qid that comes from setQid, or from shared preferences under "classzoneId"
 * while qid is still -1. The factory methods wrap the reply as an approve response, whose struct
 * returns a zanId, or as a failure record.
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

public class YBT_ClasszoneMsgApproveRequest extends HttpRequest implements ResultFactory {

	private int msgId;
	/**
	 * -1 means unset. The check is qid>-1, so 0 counts as a set value: setQid(0) sends "0" rather
	 * than the stored id.
	 */
	private int qid = -1;

	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public YBT_ClasszoneMsgApproveRequest(Context ctx,int callid) {
		super(ctx,callid,null,"utf-8");
		resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.METHOD_CLASSZONE_MSG_ZAN_ADD);
	}

	@Override
	public void addParams() {
		// fall back to the stored class zone when no qid was set
		if(qid>-1){
			params.add("qid", qid+"");
		}else {
			params.add("qid", SharePrefUtil.getShareIntData("classzoneId")+"");
		}
		// An msgId that was never set goes out as "0".
		params.add("msgId", msgId+"");
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object tag,int statuscode, Header[] headers, String content) {
		return new YBT_ClasszoneMsgApproveResponse(callid,tag,statuscode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object tag,int statuscode, Header[] headers, Throwable error, String content) {
		HttpFailResult failResult = new HttpFailResult(callid, tag,statuscode, content);
		failResult.headers = headers;
		failResult.error = error;
		return failResult;
	}

}
