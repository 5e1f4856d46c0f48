/*
 * Builds the class-list request for an account and a web id. It sends them as the accountId and
 * webId parameters to API_GETCLASSLIST in utf-8, and YBT_GetClassListResultFactory parses the
 * replies. The two constructors let callers pass the account id as a String or as an int.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 
 * 类描述：获取班级列表
 * 
 */
 

public class YBT_GetClassListRequest extends HttpRequest {

	private String accountId;
	private String webId;

	public YBT_GetClassListRequest(Context ctx, int callid, String accountid,
			String webId) {
		super(ctx, callid, "xxt_user_select", "utf-8");
		this.resultMacker = new YBT_GetClassListResultFactory();
		this.accountId = accountid;
		this.webId = webId;
	}

	public YBT_GetClassListRequest(Context ctx, int callid, int accountid,
			String webId) {
		super(ctx, callid, "xxt_user_select", "utf-8");
		this.resultMacker = new YBT_GetClassListResultFactory();
		// The int id becomes its decimal text, so 1024 is sent as "1024", the same as passing
		// "1024" to the String constructor.
		this.accountId = String.format("%d", accountid);
		this.webId = webId;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETCLASSLIST);
	}

	@Override
	public void addParams() {
		params.add("accountId", accountId);
		params.add("webId", webId);
	}

}
