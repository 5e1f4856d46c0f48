/*
 * Describes the "app_login" call, which sends a ticket, a web id and the user's mobile number to
 * Constansss.API_LOGIN with a fixed entry value and the app's version code and name. Responses go
 * to YBT_LoginResultFactory. The constructor also calls YBTApplication.softUpate with the context.
 * The password is stored but not added by addParams, and addHeaders adds nothing.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.util.SysUtils;

/**
 * 易班通登录
 */
public class YBT_LoginRequest extends HttpRequest {

	public String mobile,password,webid,ticket;
	public YBT_LoginRequest(Context ctx, int callid, String mobile,String password,String webid,String ticket) {
		super(ctx,callid, "app_login", "utf-8");
		this.mobile = mobile;//当前用户手机号;
		this.password = password;
		this.webid = webid; //易班登录返回验证
		this.ticket = ticket; //信息通过ticket.
		this.resultMacker = new YBT_LoginResultFactory();
		YBTApplication.softUpate(ctx);
	}

	@Override
	public void geturlByMethod() {
		this.setUrl(Constansss.API_LOGIN);

	}

	@Override
	public void addParams() {
		params.add("ticket", ticket);
		params.add("webId", webid);
		params.add("userMobile", mobile);
		params.add("entry", "0");
		// Both the numeric version code and the version name come from SysUtils, using this
		// request's context.
		params.add("versionCode",SysUtils.getVersion(ctx)+"");
		params.add("version",SysUtils.getVersionName(ctx));
	}

	@Override
	public void addHeaders() {
	}
}
