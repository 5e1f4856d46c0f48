/*
 * Requests a user token with no parameters. The reply is parsed by YBT_QinziTokenResultFactory
 * into a YBT_QinziTokenResult.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.Context;
import android.util.Log;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_QinziTokenRequest extends HttpRequest {

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_GETTOKEN);
	}



	/**
	 * The token call sends no parameters.
	 */
	@Override
	public void addParams() {
	}

 
	public YBT_QinziTokenRequest(Context ctx, int callid) {
		super(ctx, callid, Constansss.API_GETTOKEN,"utf-8");
		// Logs each time a token request is built.
		Log.i("devtag", "GET TOKEN REQUEST!");
		this.resultMacker = new YBT_QinziTokenResultFactory();
	}

}
