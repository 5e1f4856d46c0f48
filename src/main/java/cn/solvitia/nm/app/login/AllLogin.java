/*
 * Runs the multi-identity login chain on its own looper thread, with each step started from the
 * previous step's success callback. Pre-login fetches a key. The account login with that key
 * returns either one identity, whose ticket and XXTID are taken directly, or several, in which
 * case an identity-select request supplies the ticket. The final request uses the ticket and
 * produces the YBT_LoginResult handed to the listener. Every HTTP failure goes to onErrorLogin as
 * an HttpFailResult. The ticket and XXTID fields carry state between steps, and callers can read
 * them afterwards.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;
import android.os.Looper;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.notice.XXT_MultiIdentityChooseRequest;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectRequest;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectResult;

import com.google.gson.Gson;

/**
 * 学信通+互动通 有身份选择时用的登陆接口
 */
public class AllLogin extends Thread implements ResultInterface {

	/**
	 * Call ids passed to each request and matched in onSuccessResult to route each response to the
	 * next step.
	 */
	public final int ID_PRE = 0;
	public final int ID_XXTLogin = 1;
	public final int ID_XXTChoose = 2;
	public final int ID_YBTLogin = 3;
	public final int ID_JXLXLogin = 4;
	
	private Context ctx;
	private String account;
	private String password;

	public AllLoginListener listener;
	
	public String mwebId;
	public String ticket;
	public String XXTID;

	/**
	 * Only the pre-login and account-login requests use this flag; later steps always send false.
	 */
	public boolean isDebug = false;
	
	public AllLogin(Context ctx,String account,String password,AllLoginListener listener){
		this.ctx = ctx;
		this.account = account;
		this.password = password;
		this.listener = listener;
		// The web id defaults to the stored login user's; the other constructor takes it
		// explicitly.
		mwebId = UserMethod.getLoginUser(ctx).Web_id;
	}
	
	public AllLogin(Context ctx,String account,String password,String webid,AllLoginListener listener){
		this.ctx = ctx;
		this.account = account;
		this.password = password;
		this.listener = listener;
		mwebId = webid;
	}
	
	@Override  
    public void run() {  
		// preLogin runs on this thread after the looper is prepared, and loop() then keeps the
		// thread running.
		Looper.prepare();
		preLogin();
		Looper.loop();  
	}

	public void preLogin() {
		// A stored login-error state ends the chain at once with a synthetic failure (status 200,
		// resultCode 0), and no request is sent.
		if(UserMethod.isLoginError(ctx))
		{
			if (listener != null) {
				HttpFailResult result = new HttpFailResult(0, null, 200,"{\"resultCode\":0,\"_rc\":\"登录失败\"}");
				listener.onErrorLogin(result);
			}
		}
		else
		{
			if (listener != null) {
				listener.onStartLogin();
			}
			XXT_PreLoginRequest request = new XXT_PreLoginRequest(ctx,
					ID_PRE, account, password);
			request.setIcallback(this);
			request.sendRequest("get", isDebug);
		}

	}
	
	public void Login(XXT_PreLoginResult result) 
	{
		// Without a key the account login cannot be built, because XXT_LoginRequest reads
		// msgcontent.key and cryptType. The failure keeps the pre-login tag when there is one.
		if (result == null || result.msgcontent == null || result.msgcontent.key == null) 
		{
			if (listener != null) {
				HttpFailResult result3 = new HttpFailResult(0,result != null ? result.getTag() : null,200,"{\"resultCode\":0,\"_rc\":\"获取登录密钥失败\"}");
				listener.onErrorLogin(result3);
			}
		}
		else 
		{
			XXT_LoginRequest request = new XXT_LoginRequest(ctx,ID_XXTLogin, account,password, result);
			request.setIcallback(this);
			request.sendRequest("post", isDebug);
		}

	}
	
	public void jxlx_login() {
		XXT_MultiIdentityChooseRequest icRequest = new XXT_MultiIdentityChooseRequest(ctx,ID_JXLXLogin, mwebId,account,password);
		icRequest.setIcallback(this);
		icRequest.sendRequest("get", false);
	}
	
	public void YBTLogin() {
		YBT_LoginRequest  request = new YBT_LoginRequest(ctx, ID_YBTLogin,account, password,mwebId, ticket);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}
	
	public void XXTChoose() {
		// A null or non-numeric web id is sent as 0.
		int webid = 0 ;
		if(mwebId!=null)
		{
			try {
				webid = Integer.parseInt(mwebId);
			} catch (NumberFormatException e) {
				
			}
		}
		XXT_UserSelectRequest request = new XXT_UserSelectRequest(ctx,ID_XXTChoose,webid,YBTApplication.JESSIONID);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}

	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == ID_PRE) {
			XXT_PreLoginResult pr = (XXT_PreLoginResult) result;			
			Login(pr);
		} else if (result.getCallid() == ID_XXTLogin) {
			XXT_LoginResult lr = (XXT_LoginResult)result;
			if(lr == null)
			{
				if(listener!=null)
				{
					YBT_LoginResult yr = (YBT_LoginResult)result;
					listener.onSuccessLogin(yr);
				}
			}
			else
			{
				if(lr.logincode == XXT_LoginResult.LoginCode.LOGIN_ONE)
				{
					Gson gson = new Gson();
					String personList_str = gson.toJson(lr.userstatus);
					// Both the one-identity and many-identity outcomes store the identity list as
					// JSON before continuing.
					UserMethod.setUserInfoList(ctx, personList_str);
					
					ticket = lr.XXT_TICKET;
					XXTID = lr.XXT_ID;
					YBTLogin();
				}
				else if(lr.logincode == XXT_LoginResult.LoginCode.LOGIN_MANY)
				{
					Gson gson = new Gson();
					String personList_str = gson.toJson(lr.userstatus);
					UserMethod.setUserInfoList(ctx, personList_str);
					XXTChoose();
				}
				else
				{
					if(listener!=null)
					{
						HttpFailResult r= new HttpFailResult(0,null,200,"{\"resultCode\":0,\"_rc\":\"登录失败，身份选择失败\"}");
						listener.onErrorLogin(r);
					}
				}
			}
		}else if(result.getCallid()==ID_XXTChoose){
			XXT_UserSelectResult re  =(XXT_UserSelectResult)result;
			// Selection supplies only a ticket, so XXTID keeps its earlier value.
			ticket = re.TICKET_ID;
			YBTLogin();
		}else if(result.getCallid()==ID_YBTLogin){
			if(listener!=null)listener.onSuccessLogin((YBT_LoginResult)result);
		}
	}

	public void onFailResult(HttpResultBase result) {
		if(listener!=null)listener.onErrorLogin((HttpFailResult) result);
	}
	
	/**
	 * Start and stop notifications are ignored; onStartLogin is fired from preLogin instead.
	 */
	public void onStartResult(int callid, Object tag) {
		
	}
	
	public void onStopResult(int callid, Object tag) {
		
	}

}
