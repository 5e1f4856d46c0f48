/*
 * Describes the "xxt_login" call, which always posts to Constansss.API_LOGIN_NEW whatever the
 * method name. It sends the user name and password as given, together with fixed entry, client
 * version, accountType, callback and charset parameters. It also adds a Referer header, and its
 * responses are parsed by XXT_LoginResultFactory.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * 精细化平台登录
 *
 */
public class XXT_new_LoginRequest extends HttpRequest {

	public String name,pwd;

	public XXT_new_LoginRequest(Context ctx, int callid, String name, String pwd) {
		super(ctx,callid, "xxt_login", "UTF-8");
		this.resultMacker = new XXT_LoginResultFactory();
		this.name =name;
		this.pwd = pwd;
	}
	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_LOGIN_NEW);
	}

	@Override
	public void addParams() {
		params.put("entry", "android_ybt");
		params.put("clientVersion", "V0.3.0");
		params.put("userName", name);
		params.put("pwd", pwd);
		params.put("accountType", "0");
		params.put("callbackFn", "getResult");
		params.put("charset", "UTF-8");
	}

	@Override
	public void addHeaders(){
		headers.put("Referer","http://portal.example/" );
	}
}
