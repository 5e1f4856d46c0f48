/*
 * Describes the pre-login call named "xxt_pre_login", whose URL comes from a constant and whose
 * responses are handed to XXT_PreLoginResultFactory. The user name is sent Base64-encoded after
 * URL-encoding, alongside fixed entry, accountType and charset parameters. The password is stored
 * on the request, but addParams does not add it.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.util.Base64;

import java.net.URLEncoder;

import org.apache.http.Header;

public class XXT_PreLoginRequest extends HttpRequest {

	//参数
	public String name,pwd;
	@Override
	public void geturlByMethod() {
		// Only the method name set in the constructor selects the pre-login URL; any other name
		// falls back to the superclass lookup.
		if(this.getMethod().equals("xxt_pre_login")){
			this.setUrl(Constansss.API_XXT_PRE_LOGIN);
		}
		else super.geturlByMethod();
	}

	public XXT_PreLoginRequest(Context ctx,int callid,String name,String pwd) {
		super(ctx,callid, "xxt_pre_login", "UTF-8");
		this.resultMacker = new XXT_PreLoginResultFactory();
		this.name = name;
		this.pwd = pwd;
	}
	@Override
	public void addParams() {
		// URL-encoding runs before Base64, so the receiver must Base64-decode first and then
		// URL-decode. The single-argument URLEncoder.encode uses the platform default charset.
		params.put("username", Base64.encode(URLEncoder.encode(this.name)));

		params.put("entry","android_nmxxt");
		params.put("accountType","3");
		params.put("charset", "UTF-8");
	}

	@Override
	public void onFailResult(int callid, Header[] header, Throwable error,
			String content) {
		super.onFailResult(callid, header, error, content);
	}


	@Override
	public void onSuccessResult(int callid, Header[] header, String content) {
		super.onSuccessResult(callid, header, content);
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onFinish(){
		super.onFinish();
	}
}
