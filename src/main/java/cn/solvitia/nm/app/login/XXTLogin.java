/*
 * Runs the two-step login on its own looper thread. A GET pre-login with call id 0 fetches a key,
 * and its success triggers a POST account login with call id 1, whose result goes to
 * onFinishLogin. The listener hears each stage in order: pre-login start and finish, then login
 * start. A missing key or any HTTP failure reports onErrorLogin and quits this thread's looper.
 * Call id 2 belongs to the keyless request sent by Login().
 */
package cn.solvitia.nm.app.login;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.YBTLog;

/**
 * 学信通登陆模块
 */
public class XXTLogin extends Thread implements
		ResultInterface {

	private Context ctx;
	private String account;
	private String password;

	public XXTLoginListener listener;

	public boolean isDebug = false;

	/**
	 * Saved in run() so the callbacks can stop this thread's loop.
	 */
	private Looper looper;

	public XXTLogin(Context ctx, String account, String password,
			XXTLoginListener listener) {
		this.ctx = ctx;
		this.account = account;
		this.password = password;
		this.listener = listener;
	}

	@Override
	public void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		preLogin();
		Looper.loop();
	}
	
	public void Login() 
	{
		listener.onStartLogin();
		// Responses with call id 2 are only logged in onSuccessResult.
		XXT_new_LoginRequest request = new XXT_new_LoginRequest(ctx,2, account, password);
		request.setIcallback(this);
		request.sendRequest("post", isDebug);
	}

	/**
	 * 预登陆接口
	 */
	public void preLogin() {

		listener.onStartPre();

		XXT_PreLoginRequest request = new XXT_PreLoginRequest(ctx, 0, account,
				password);
		request.setIcallback(this);
		request.sendRequest("get", isDebug);

	}

	public void Login(XXT_PreLoginResult result) {
		// Same key check as AllLogin.Login; here the looper is also quit so the thread ends.
		if (result == null || result.msgcontent == null || result.msgcontent.key == null) {
			
			if (listener != null) {
				HttpFailResult result3 = new HttpFailResult(0,result != null ? result.getTag() : null,200,"{\"resultCode\":0,\"_rc\":\"获取登录密钥失败\"}");
				listener.onErrorLogin(result3);
			}
			quitLooper();
		}else {

			listener.onStartLogin();
			XXT_LoginRequest request = new XXT_LoginRequest(ctx,1, account,
					password, result);
			request.setIcallback(this);
			request.sendRequest("post", isDebug);
		}

	}

	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == 0) {
			listener.onFinishPre();
			XXT_PreLoginResult pr = (XXT_PreLoginResult) result;
			if(pr.msgcontent!=null&&pr.msgcontent._rc!=null)
			{
				YBTLog.d("result",pr.msgcontent._rc);
			}
			Login(pr);
		} else if (result.getCallid() == 1) {
			XXT_LoginResult lr = (XXT_LoginResult)result;
			listener.onFinishLogin(lr);
		}else if (result.getCallid() == 2) {
			Log.i("devuser", result.content);
		}
	}

	public void onFailResult(HttpResultBase result) {
		listener.onErrorLogin(result);
		quitLooper();
	}

	private void quitLooper() {
		if (looper != null) {
			looper.quit();
		}
	}
	
	public void onStartResult(int callid, Object tag) {
		
	}
	
	public void onStopResult(int callid, Object tag) {
		
	}

}
