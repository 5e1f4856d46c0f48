/*
 * Logs in again synchronously from stored credentials. It runs the login thread and blocks the
 * caller on a semaphore until the listener signals the outcome. On success it rebuilds the stored
 * user record from the credentials, the listener's account id and the resolved web id, and the
 * two-argument form can then also initialize push.
 */
package cn.solvitia.nm.app.login;

import android.content.Context;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.util.NetFileUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.igexin.sdk.PushManager;

import java.util.concurrent.Semaphore;

public class AutoLogin {

	/**
	 * Holds the last context passed to login(Context).
	 */
	public static Context context;

	public static boolean login(Context ctx, boolean setAlias) {
		if (login(ctx)) {
			// 登录成功后按需初始化推送服务
			if (setAlias) {
				PushManager.getInstance().initialize(ctx.getApplicationContext());
			}
			return true;
		}else
			return false;
	}
	
	public static boolean login(Context ctx)
	{
		if(UserMethod.isLoginError(ctx))
		{
			return false;
		}
		context = ctx;
		YBTLog.d("ybt", "收到消息没有登录的话，自动登录上传文件时session过期，重新登录");
		String username = SharePrefUtil.getString(context, "login_name", "");
		String password = SharePrefUtil.getString(context, "login_pwd", "");
		String webid = SharePrefUtil.getString(context, "login_webid", "");
		int usertype = SharePrefUtil.getInt(context, "login_type", 2);
		
		// Only both values being empty aborts; a name with an empty password still attempts login.
		if (username.length() <= 0 && password.length() <= 0) {
			return false;
		} else {
			NetFileUtil.UpLoadReloginListener listener = new NetFileUtil.UpLoadReloginListener();
			// The single permit is taken first, so the second acquire waits until it is released.
			listener.semp = new Semaphore(1);
			try {
				listener.semp.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AllLogin login  = new AllLogin(context,username,password,webid,listener);
			login.start();
			// 阻塞等待登录线程通过监听器释放信号量
			try {
				listener.semp.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			listener.semp.release();
			if(listener.ret)
			{
				UserBean userbean  =new UserBean();
				UserMethod.setUsername(ctx, username);
				UserBean user = UserMethod.getUserInfoFromDb(context);
				if(user==null)
				{
					userbean.mobile = username;
					userbean.password=password;
					userbean.is_check = 0;
				}else {
					userbean.mobile = username;
					userbean.password=password;
					// An existing record's check flag is kept; a new record starts at 0.
					userbean.is_check = user.is_check;
				}
				userbean.account_id = listener.accountId;
				// The id returned by a single-identity login takes priority over the stored web
				// id.
				userbean.Web_id = login.XXTID != null ? login.XXTID : webid;
				userbean.UserType = usertype;
				UserMethod.setUserInfo(context, userbean);
			}
			return listener.ret;
		}
	}
}
