/*
 * Builds the unit-list request for an account, sending accountId and webid to API_GETUNITLIST in
 * utf-8, and YBT_GetUnitListResultFactory parses the replies.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 类描述：获取组织架构请求
 * 
 */
 

public class YBT_GetUnitListRequest extends HttpRequest {
	
	private String accountId;
	private	String webId;
	public YBT_GetUnitListRequest(Context ctx, int callid, String accountid,String webid) {
		super(ctx, callid, "getUnitList", "utf-8");
		accountId = accountid;
		webId = webid;
		resultMacker = new YBT_GetUnitListResultFactory();
		
	}
		@Override
	public void geturlByMethod() {
		
		setUrl(Constansss.API_GETUNITLIST);
	}

	@Override
	public void addParams() {
		params.add("accountId", accountId);
		// The key is spelled "webid" in lower case, and the server receives exactly that spelling.
		params.add("webid", webId);
		
		
	}
	
	
}
