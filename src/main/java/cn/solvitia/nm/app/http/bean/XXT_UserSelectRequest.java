/*
 * Request under the "xxt_user_select" label that sends the numeric wid and a UTF-8 charset
 * parameter. It adds a fixed Referer header and a Cookie header carrying the given session id; its
 * results come from XXT_UserSelectResultFactory.
 */
package cn.solvitia.nm.app.http.bean;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.factory.XXT_UserSelectResultFactory;

public class XXT_UserSelectRequest extends HttpRequest {
	
	private int webid;
	private String JSESSION;
	
	public XXT_UserSelectRequest(Context ctx, int callid, int webid,String JESSION) {
		super(ctx, callid, "xxt_user_select","UTF-8");
		this.webid = webid;
		this.JSESSION = JESSION;
		resultMacker = new XXT_UserSelectResultFactory();
	}

	
	
	@Override
	public void geturlByMethod() {
		String method = getMethod();
		if(method.equals("xxt_user_select")){
			setUrl(Constansss.API_XXT_USERSELECT);
		}else{
			// This branch is reached only if setMethod changed the label after construction.
			super.geturlByMethod();
		}
	}
	
	@Override
	public void addParams() {
		// The id is sent in decimal, so webid 12 becomes "12".
		params.add("wid", String.format("%d", webid));
		params.put("charset","UTF-8");
	}
	
	@Override
	public void addHeaders() {
		headers.put("Referer", "http://school-portal.example/");
		// A session value "abc" gives the header "JSESSIONID=abc".
		headers.put("Cookie", "JSESSIONID="+JSESSION);
	}

}
