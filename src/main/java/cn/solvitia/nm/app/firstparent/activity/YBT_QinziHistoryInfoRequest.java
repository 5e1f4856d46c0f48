/*
 * Requests one page of first-parents history for an mpId with a token. When an earlier history
 * result has stored a session id in YBTApplication.FIRDTPARENTSJESSIONID, it is sent back as a
 * JSESSIONID cookie, and replies are parsed by YBT_QinziHistoryInfoResultFactory.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.Context;

import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_QinziHistoryInfoRequest extends HttpRequest {
 
	private String page;
	private String token;
	private String mpId;

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETFIRSTPARENTSHISTORYINFO);
	}



	@Override 
	public void addParams() {
		params.add("page", page); 
		params.add("token", token); 
		params.add("mpId", mpId);
	}
	

	@Override
	public void addHeaders() {
		// Until a history result has stored a session id, the request goes out without a Cookie
		// header.
		if(YBTApplication.FIRDTPARENTSJESSIONID != null){
			headers.put("Cookie", "JSESSIONID=" + YBTApplication.FIRDTPARENTSJESSIONID);
		}
		super.addHeaders();
	}



	/**
	 * The arguments come in the order page, mpId, token, which differs from the order of the
	 * fields.
	 */
	public YBT_QinziHistoryInfoRequest(Context ctx, int callid, String page,String mpId,
			String token) {
		super(ctx, callid, Constansss.API_GETFIRSTPARENTSHISTORYINFO,"utf-8");
		this.page = page;
		this.mpId = mpId;
		this.token = token;
		this.resultMacker = new YBT_QinziHistoryInfoResultFactory();
	}

}
