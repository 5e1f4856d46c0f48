/*
 * Callbacks for the multi-step login: start, failure with details, and the final login result.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpFailResult;

public interface AllLoginListener {
	
	public void onStartLogin();
	
	public void onErrorLogin(HttpFailResult result);
	
	public void onSuccessLogin(YBT_LoginResult result);

}
