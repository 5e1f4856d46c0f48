/*
 * Builds the mobile-check request. The mobiles value is sent as a single parameter to
 * API_MOBILECHECK, which is also the constant the superclass constructor receives, and
 * YBT_MobileCheckResultFactory parses the replies.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 类描述：输入手机号，检查是否已注册过了
 * 
 */
 

public class YBT_MobileCheckRequest extends HttpRequest{
	public String mobiles;
	public YBT_MobileCheckRequest(Context ctx, int callid,String mobile) {
		super(ctx, callid, Constansss.API_MOBILECHECK, "utf-8");
		resultMacker = new YBT_MobileCheckResultFactory();
		mobiles = mobile;
	}
	@Override
	public void geturlByMethod() {
		
		setUrl(Constansss.API_MOBILECHECK);
	}
	@Override
	public void addParams() {
		params.add("mobiles", mobiles);
		
	}
	
	

}
