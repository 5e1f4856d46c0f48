/*
 * Builds the request that removes a friend, sending that friend's account id. API_DELFRIEND is
 * both the name passed to the base class and the URL, and a YBT_DelFriendResultFactory builds the
 * results.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_DelFriendRequest extends HttpRequest {
	private String friendAccountId ;
	
	public YBT_DelFriendRequest(Context ctx,int callid,String friendAccountId){
		   super(ctx, callid, Constansss.API_DELFRIEND, "utf-8");
		   this.friendAccountId = friendAccountId;
		   resultMacker = new YBT_DelFriendResultFactory();
	}
	
	@Override
	public void addParams() {
		   params.add("friendAccountId", friendAccountId);
	}

	@Override
	public void geturlByMethod() {
		 setUrl(Constansss.API_DELFRIEND);
	}

}
