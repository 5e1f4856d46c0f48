/*
 * Describes the identity-choice call. The constructor stores three credentials and installs the
 * matching result factory, and the two overrides supply the endpoint constant and the form fields
 * built from those credentials.
 */
package cn.solvitia.nm.app.activity.notice;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class XXT_MultiIdentityChooseRequest extends HttpRequest {

	private String Webid;
	private String Username;
	private String Password;

	public XXT_MultiIdentityChooseRequest(Context ctx, int callid,
			String Webid, String Username, String password) {
		// This call passes gb2312 to the base class, while the YBT requests in this package pass
		// utf-8.
		super(ctx, callid, "multiIdentityChoose", "gb2312");
		resultMacker = new XXT_MultildentityChooseResultFactory();
		this.Username = Username;
		this.Webid = Webid;
		this.Password = password;
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_XXT_MCHOOSE);
	}

	@Override
	public void addParams() {
		params.add("webId", Webid);
		params.put("userName", Username);
		params.add("password", Password);
		// Every request of this kind sends encrypt set to aes next to the password.
		params.add("encrypt", "aes");
	}

}
