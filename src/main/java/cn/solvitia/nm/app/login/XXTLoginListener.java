/*
 * Progress callbacks for the two-step login: pre-login start and finish, login start and result,
 * and errors.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpResultBase;

public interface XXTLoginListener {
	
	public void onStartPre();
	
	public void onFinishPre();
	
	public void onStartLogin();
	
	public void onFinishLogin(XXT_LoginResult result);
	
	public void onErrorLogin(HttpResultBase result);

}
