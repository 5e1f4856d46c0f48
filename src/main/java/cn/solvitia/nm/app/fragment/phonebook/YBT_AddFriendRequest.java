/*
 * Builds the request that invites an account as a friend, sending that account's id and an
 * invitation message. API_ADDFRIEND is both the name passed to the base class and the URL, and a
 * YBT_AddFriendResultFactory builds the results.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_AddFriendRequest extends HttpRequest {
	private String inviteAccountId;
	private String inviteMsg;
	
	public YBT_AddFriendRequest(Context ctx,int callid,String inviteAccountId,String inviteMsg){
		super(ctx, callid, Constansss.API_ADDFRIEND, "utf-8");
		this.inviteAccountId = inviteAccountId;
		this.inviteMsg = inviteMsg;
		resultMacker = new YBT_AddFriendResultFactory();
	}

	@Override
	public void addParams() {
		params.add("inviteAccountId", inviteAccountId);
		params.add("inviteMsg", inviteMsg);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_ADDFRIEND);

	}

}
