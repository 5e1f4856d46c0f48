/*
 * Builds the member-info request: memberAccountId is the only parameter, the charset is utf-8, and
 * YBT_GetMemberInfoResultFactory parses the reply.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 类描述：获取成员信息请求
 * 
 */
 

public class YBT_GetMemberInfoRequest extends HttpRequest{
    private String memberAccountId;
	public YBT_GetMemberInfoRequest(Context ctx, int callid,String memberAccountId) {
		// The same API_GETMEMBERINFO constant goes to the superclass constructor here and to
		// setUrl in geturlByMethod.
		super(ctx, callid,  Constansss.API_GETMEMBERINFO, "utf-8");
		
		this.memberAccountId = memberAccountId;
		resultMacker = new YBT_GetMemberInfoResultFactory();
	}

	@Override
	public  void addParams() {
		
		params.add("memberAccountId", memberAccountId);
		
	}

	@Override
	public void geturlByMethod() {
		 setUrl(Constansss.API_GETMEMBERINFO);
	}

	
	

}
