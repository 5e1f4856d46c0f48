/*
 * Switches the app to another identity of the same account by running a chain of requests on its
 * own Looper thread. run() loads the credentials, and then each response handled in
 * onSuccessResult starts the next step. The steps are a pre-login for a key, the login, an
 * identity chooser dialog, identity select, the service login and then the group list. The ticket,
 * ids, type and info gathered along the way are written together by setUser once the service login
 * succeeds. The listener hears of success or of a failure, and each step that ends the chain quits
 * the Looper so that run() returns.
 */
package cn.solvitia.nm.app.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.UserInfo_table;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectRequest;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupRequest;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupResult;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectResult;
import cn.solvitia.nm.app.login.XXT_LoginRequest;
import cn.solvitia.nm.app.login.XXT_LoginResult;
import cn.solvitia.nm.app.login.XXT_PreLoginRequest;
import cn.solvitia.nm.app.login.XXT_PreLoginResult;
import cn.solvitia.nm.app.login.YBT_LoginRequest;
import cn.solvitia.nm.app.login.YBT_LoginResult;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SwitchIdentity extends Thread implements ResultInterface {
	private Context ctx;
	/**
	 * Call ids, one for each request in the chain; onSuccessResult uses them to pick the next
	 * step.
	 */
	public final int PRELoginId = 1;
	public final int LoginId = 2;
	public final int ChooseId = 3;
	public final int YBTLoginId = 4;
	public final int QunListId = 5;
	/**
	 * Credentials reused by the pre-login, the login and the service login; loadAccount fills
	 * them.
	 */
	private String account = "";
	private String password = "";
	private SwitchListener listener = null;
	/**
	 * Set from the identity-select response and stored by setUser.
	 */
	private String XXT_TICKET;
	private String account_id;
	private String XXT_ID;
    /**
     * Takes 0 or 2 when only that type appears among the identities and 9 when both do.
     * ShowAccountChoice computes it and setUser saves it.
     */
    private int usertype;
    /**
     * Dialog labels, read again in the click handler to get the chosen identity's info.
     */
    String[] infosArray;
    private String xxt_info;
    /**
     * Type of the identity the user picked, unlike usertype, which sums up all of them.
     */
    private int LoginType;
    /**
     * This thread's Looper, kept so that the callbacks can end loop() through quitLooper.
     */
    private Looper looper;

	public SwitchIdentity(Context m_ctx, SwitchListener listener) {
		this.ctx = m_ctx;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The thread needs its own Looper so it can build the AlertDialog in ShowAccountChoice.
		// loop() then blocks until the chain ends and the Looper is quit.
		Looper.prepare();
		looper = Looper.myLooper();
		// Without stored credentials the chain cannot start, so the listener gets the failure and
		// the Looper is quit before loop() runs, which then returns at once.
		if (!loadAccount()) {
			if (listener != null) {
				listener.onSwitchChange("", false, "帐号获取失败");
			}
			quitLooper();
		} else {
			preLogin();
		}
		Looper.loop();
	}

	private void quitLooper() {
		if (looper != null) {
			looper.quit();
		}
	}
	
	/**
	 * Takes the logged-in user's mobile and password, or else the first row of UserInfo_table.
	 * Returns false when neither exists and leaves both fields empty.
	 */
	public boolean loadAccount(){
		boolean ret = false;
		UserBean user = UserMethod.getLoginUser(ctx);
		if(user!=null){
			account = user.mobile;
			password = user.password;
			ret = true;
		}else{
			UserInfo_table tb = new UserInfo_table(ctx);
			Cursor cursor = tb.Query();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					account = cursor.getString(cursor
							.getColumnIndex(UserInfo_table.MOBILE));
					password = cursor.getString(cursor
							.getColumnIndex(UserInfo_table.PWD));
					ret = true;
				}
				cursor.close();
			}
		}
		
		return ret;
	}

	public void preLogin() {
		XXT_PreLoginRequest request = new XXT_PreLoginRequest(this.ctx,
				PRELoginId, this.account, this.password);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}

	public void Login(XXT_PreLoginResult result) {
		// Without a key from the pre-login the login request cannot be built, so the chain ends
		// here.
		if (result.msgcontent.key != null) {
			XXT_LoginRequest request = new XXT_LoginRequest(ctx, LoginId, this.account,
					this.password, result);
			request.setIcallback(this);
			request.sendRequest("post", false);
		} else {
			if (this.listener != null) {
				this.listener.onSwitchChange(null, false, "获取登录密钥失败");
			}
			quitLooper();
		}
	}

	/**
	 * Only a multi-identity outcome shows the chooser. LOGIN_FAIL hands the server's remindMsg to
	 * the listener; LOGIN_ONE ends the chain without calling it.
	 */
	public void Choose(XXT_LoginResult result) {
		if (result.logincode != XXT_LoginResult.LoginCode.LOGIN_FAIL
				&& result.logincode != XXT_LoginResult.LoginCode.LOGIN_ONE) {
			ShowAccountChoice(result);
		} else if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_FAIL && this.listener != null) {
			this.listener.onSwitchChange(null, false, result.failMsg.remindMsg);
		}
		// The chooser path leaves the Looper running, because the dialog click sends the next
		// request.
		if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_FAIL
				|| result.logincode == XXT_LoginResult.LoginCode.LOGIN_ONE) {
			quitLooper();
		}
	}
	
	/**
	 * Saves the identity list as JSON through UserMethod.setUserInfoList and derives usertype from
	 * it. It then shows a list dialog, and picking an item sends the identity-select request.
	 */
	public void ShowAccountChoice(final XXT_LoginResult result) {
		Gson gson = new Gson();
		String personList_str = gson.toJson(result.userstatus);

		UserMethod.setUserInfoList(this.ctx, personList_str);
		int accountnum = result.userstatus.size();
		infosArray = new String[accountnum];
		
		Map<Integer,Integer> m = new HashMap<Integer, Integer>();
		
		for (int i = 0; i < accountnum; i++) {
			infosArray[i] = result.userstatus.get(i).info;
			
			//只记录类型0和类型2
			if(result.userstatus.get(i).jxlxUserType==0
					||result.userstatus.get(i).jxlxUserType==2)
			m.put(result.userstatus.get(i).jxlxUserType,1);
		}
		
		// Example: types 0, 2 and 1 give keys {0, 2}, so usertype is 9. Types 2 and 1 give 2. Type
		// 1 alone leaves usertype as it was.
		if(m.size()==2){
			usertype = 9;//同时有类型0和类型2
		}else{
			for(Integer key:m.keySet()){
				usertype = key;
			}
		}

		// With setCancelable(false), the chain only goes on once an identity is picked.
		new AlertDialog.Builder(ctx)
				.setTitle("请选择身份")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(infosArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int webid = result.userstatus.get(which).webId;
						int type = result.userstatus.get(which).jxlxUserType;
						LoginType = type;
						xxt_info = infosArray[which];
						XXT_UserSelectRequest request = new XXT_UserSelectRequest(
								ctx, ChooseId, webid,
								YBTApplication.JESSIONID);
						request.setIcallback(SwitchIdentity.this);
						request.sendRequest("get", false);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Service login with the original credentials plus the ticket and id from identity select.
	 */
	public void YBT_Login(String account, String password, String ticket,
			String XXT_ID) {
		YBT_LoginRequest request = new YBT_LoginRequest(ctx, YBTLoginId,
				account, password, XXT_ID, ticket);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == PRELoginId) {
			XXT_PreLoginResult pr = (XXT_PreLoginResult) result;
			YBTLog.d("result", pr.msgcontent._rc);
			Login(pr);
		} else if (result.getCallid() == LoginId) {
			XXT_LoginResult lr = (XXT_LoginResult) result;
			Choose(lr);
		} else if (result.getCallid() == ChooseId) {
			XXT_UserSelectResult re = (XXT_UserSelectResult) result;
			// Kept for setUser and for the listener; both run only after the service login
			// succeeds.
			XXT_ID = re.XXT_ID;
			XXT_TICKET = re.TICKET_ID;
			YBT_Login(this.account, this.password, re.TICKET_ID, re.XXT_ID);
		} else if (result.getCallid() == QunListId) {
			// the groups, then the phone book, of the identity switched to (the login fetches them)
			UserMethod.setQun2Db(ctx, (YBT_GetUserGroupResult) result);
			new ReadPhoneBookThread(ctx, null, true, 0, 0, null).start();
			quitLooper();
		} else if (result.getCallid() == YBTLoginId) {
			YBT_LoginResult re = (YBT_LoginResult) result;
			// Stored before the result code is checked, because setUser and getQunList both read
			// account_id.
			account_id = re.msgbody.accountId;
			if (re.msgbody.resultCode == 1) {
				// setUser stores the new identity before the client id upload and the group
				// request. The listener hears of success now, before the groups arrive. The Looper
				// stays alive until the QunListId response or its failure.
				setUser();
				sendClientId();
				getQunList();
				if (this.listener != null) {
					this.listener.onSwitchChange(this.XXT_ID, true, "");
				}
			} else {
				if (this.listener != null) {
					this.listener.onSwitchChange(null, false, re.msgbody.resultMsg);
				}
				quitLooper();
			}
		}
	}
	
	/**
	 * Keeps is_check from the stored user if there is one, or else uses 0. The ids, ticket and
	 * type come from this chain. It also writes the credentials and the chosen identity to shared
	 * preferences.
	 */
	public void setUser(){
		UserBean userbean =  new UserBean();
		UserMethod.setUsername(null, this.account);
		UserBean userbeanTemp = UserMethod.getUserInfoFromDb(ctx);
		if(userbeanTemp==null){
			userbean.mobile = this.account;
			userbean.password = this.password;
			userbean.is_check = 0;
		}else{
			userbean.mobile = this.account;
			userbean.password = this.password;
			userbean.is_check = userbeanTemp.is_check;
		}
		userbean.account_id = account_id;
		userbean.Web_id = XXT_ID;
		userbean.UserType = usertype;
		UserMethod.XXT_TICKET = XXT_TICKET;
		UserMethod.setUserInfo(ctx, userbean);
		SharePrefUtil.saveString(ctx, "login_name", this.account);
		SharePrefUtil.saveString(ctx, "login_pwd", this.password);
		SharePrefUtil.saveString(ctx, "login_webid", XXT_ID);
		SharePrefUtil.saveInt(ctx, "login_type", usertype);
		SharePrefUtil.saveString(ctx, "XXT_INFO", xxt_info);
		SharePrefUtil.saveInt(ctx, "LoginType", LoginType);
	}
	
	public void getQunList() {
		YBT_GetUserGroupRequest request = new YBT_GetUserGroupRequest(ctx, QunListId, account_id);
		request.setIcallback(this);
		request.sendRequest("get", false);
	}

	public void sendClientId(){
		// the client id counts as uploaded for the identity left: upload it again for this one
		YBTApplication.ClearUpClientId(ctx);
		YBTApplication.SendClientId(ctx);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// A failed group request does not reach the listener, which was already told of success.
		// Any failure still ends the chain.
		HttpFailResult re = (HttpFailResult) result;
		if (this.listener != null && result.getCallid() != QunListId) {
			this.listener.onSwitchChange(null, false, re.getError());
		}
		quitLooper();
	}

	@Override
	public void onStartResult(int callId, Object tag) {

	}

	@Override
	public void onStopResult(int callId, Object tag) {

	}
}
