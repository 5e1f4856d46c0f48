/*
 * Builds the account login request from the pre-login result. The password is hashed with the
 * returned key, the username is URL-encoded and then Base64-encoded, and the pre-login session id
 * is sent back as a JSESSIONID cookie. Callers must pass a pre-login result with non-null
 * msgcontent, because addParams reads it without checks.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;
import cn.solvitia.nm.app.util.Base64;
import cn.solvitia.nm.app.util.SHA1JSCompatible;

import java.net.URLEncoder;

public class XXT_LoginRequest extends HttpRequest {

	public String name;
	public String pwd;

	public XXT_PreLoginResult preResult;

	public XXT_LoginRequest(Context ctx, int callid, String name, String pwd,
			XXT_PreLoginResult preResult) {
		super(ctx, callid, "xxt_login","UTF-8");

		resultMacker = new XXT_LoginResultFactory();

		this.name = name;
		this.pwd = pwd;

		this.preResult = preResult;
	}

	@Override
	public void geturlByMethod() {
		if(getMethod().equals("xxt_login"))
		{
			setUrl(Constansss.API_XXT_LOGIN);
			return ;
		}
		else 
		{
			// Any other method name falls back to the base class's URL lookup.
			super.geturlByMethod();
		}
		
	}
	
	@Override
	public void addParams() 
	{
		// An absent key counts as empty text, both in the digest and in the key parameter.
		String key = preResult.msgcontent.key != null ? preResult.msgcontent.key
				: "";
		String ciphertext = "";

		// 密码按 cryptType 做两次摘要/编码，第二次拼接预登录返回的 key
		if (preResult.msgcontent.cryptType != null) {
			if (preResult.msgcontent.cryptType.equals("A")) {
				String a = SHA1JSCompatible.encrypt(pwd);
				String b = a + key;
				String password = SHA1JSCompatible.encrypt(b);
				ciphertext = password;
			} else {
				String a = Base64.encode(pwd);
				String b = a + key;
				String password = Base64.encode(b);
				ciphertext = password;

			}
		} else {
			// A missing cryptType is handled like "A": the SHA1 of the password, then the SHA1 of
			// that digest plus the key.
			String a = SHA1JSCompatible.encrypt(pwd);
			String b = a + key;
			String password = SHA1JSCompatible.encrypt(b);
			ciphertext = password;
		}
		
		params.put("entry", "android_ybt");
		params.put("clientVersion", "V0.3.0");
		params.put("username",Base64.encode(URLEncoder.encode(name)));
		params.put("password", ciphertext);
		params.put("accountType", "0");
		params.put("key", key);
		params.put("cryptType", preResult.msgcontent.cryptType);
		params.put("callbackFn", "getResult");
		params.put("charset", "UTF-8");
	}

	@Override
	public void addHeaders() {
		headers.put("Referer","http://portal.example/");
		String SESSIONID = preResult.getJSESSIONID() ;
		headers.put("Cookie", "JSESSIONID="+SESSIONID);
	}

}
