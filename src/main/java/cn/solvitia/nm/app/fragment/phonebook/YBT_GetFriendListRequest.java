/*
 * Builds the friend-list request: it sends one accountId parameter to API_GETFRIENDLIST in utf-8
 * and passes the replies to YBT_GetFriendListResultFactory.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 
 * 类描述：好友列表
 * 
 */


public class YBT_GetFriendListRequest extends HttpRequest{

	 private String accountId; 
	 
	 public YBT_GetFriendListRequest(Context ctx, int callid, String accountid ) {
		super(ctx, callid, "getFriendList", "utf-8");
		accountId = accountid;
		// A new factory is made per request, and the shown factory keeps no state between calls.
		resultMacker = new YBT_GetFriendListResultFactory();
		
	}
	 
   
	 
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETFRIENDLIST);
	}

	@Override
	public void addParams() {
		 params.add("accountId",accountId);
	} 

}
