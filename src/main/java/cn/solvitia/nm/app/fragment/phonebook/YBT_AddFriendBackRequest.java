/*
 * Builds the request that answers a friend invitation, sending the invitation id, the answer and a
 * message. A separate YBT_AddFriendBackResultFactory turns replies into results, and
 * API_ADDFRIEND_BACK serves both as the name passed to the base class and as the URL.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_AddFriendBackRequest extends HttpRequest {
	private String inviteRequestId;
	private String requestAnswer;
	private String answerMsg;
	
	public YBT_AddFriendBackRequest(Context ctx,int callid,String inviteRequestId,String requestAnswer,String answerMsg){
		super(ctx, callid, Constansss.API_ADDFRIEND_BACK, "utf-8");
		this.inviteRequestId = inviteRequestId;
		this.requestAnswer = requestAnswer;
		this.answerMsg = answerMsg;
		resultMacker = new YBT_AddFriendBackResultFactory();
	}

	@Override
	public void addParams() {
		params.add("inviteRequestId", inviteRequestId);
		params.add("requestAnswer", requestAnswer);
		params.add("answerMsg", answerMsg);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_ADDFRIEND_BACK);
	}

}
