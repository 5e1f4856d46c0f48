/*
 * Request that sends one authFlag parameter to the API_SETPRIVATEAUTH address and turns its
 * responses into results through YBT_FriendConfirmResultFactory; the flag is stored at
 * construction and added in addParams.
 */
package cn.solvitia.nm.app.activity.me;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * Description:友情确认 请求
 * 
 */
public class YBT_FriendConfirmRequest extends HttpRequest {

	private String authFlag;

	public YBT_FriendConfirmRequest(Context ctx, int callid,String authFlag) {
		super(ctx, callid, Constansss.API_SETPRIVATEAUTH, "utf-8");
		this.authFlag = authFlag;
		resultMacker = new YBT_FriendConfirmResultFactory();
	}

	@Override
	public void addParams() {
		params.add("authFlag", authFlag);
		
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_SETPRIVATEAUTH);
	}

}
