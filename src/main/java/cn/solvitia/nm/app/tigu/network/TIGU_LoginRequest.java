/*
 * Logs the user in. The constructor keeps the token and mobile number, and addParams sends the
 * token, a client id and the fixed os value android to Constants.API_login. The reply becomes a
 * TIGU_LoginResponse or an HttpFailResult with headers and error.
 */
package cn.solvitia.nm.app.tigu.network;

import android.content.Context;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.factory.ResultFactory;
import cn.solvitia.nm.app.tigu.Constants;

import org.apache.http.Header;

/**
 * 名称：TIGU_LoginRequest.java
 * 用途：登录，请求类
 */
public class TIGU_LoginRequest extends HttpRequest implements ResultFactory {
	
	private String token;
	private String mobileno;
	
	public TIGU_LoginRequest(Context cxt, int callid,String token, String mobileNo) {
		super(cxt, callid, "tiguAS/login", "utf-8");
		
		this.token = token;
		this.mobileno = mobileNo;
		
		super.resultMacker = this;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constants.API_login);
	}

	@Override
	public void addParams() {
		params.add("token", token);
		// The client id comes from the static UserMethod.gt_clientId as read when addParams runs;
		// while it is null a single space is sent, so the clientid key is always present.
		if(UserMethod.gt_clientId!=null){
			params.add("clientid",UserMethod.gt_clientId);
		}else{
			params.add("clientid"," ");
		}
		params.add("os","android");
		
	}

	@Override
	public HttpResultBase createSuccessResult(int callid, Object objTag, int statusCode, Header[] header, String content) {
		
		return new TIGU_LoginResponse(callid, objTag, statusCode, content);
	}

	@Override
	public HttpResultBase createFailResult(int callid, Object objTag, int statusCode, Header[] header, Throwable error, String re) {
		
		HttpFailResult fail = new HttpFailResult(callid, objTag, statusCode, re);
		fail.headers = header;
		fail.error =error;
		return fail;
	}

}
