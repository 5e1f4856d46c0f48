/*
 * On every broadcast it receives, signs in again in the background with the name, password and web
 * id stored in shared preferences, provided the name and password are both non-empty. It then
 * restarts the daemon process through ReviveMain. The ACTION constant is never compared with the
 * intent, so any broadcast delivered here takes this path.
 */
package cn.solvitia.nm.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.solvitia.nm.app.ReviveMain;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.login.AllLogin;
import cn.solvitia.nm.app.login.AllLoginListener;
import cn.solvitia.nm.app.login.YBT_LoginResult;
import cn.solvitia.nm.app.util.SharePrefUtil;

public class BootReceiver extends BroadcastReceiver {

	static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context,  final Intent intent) {

		String userName = SharePrefUtil.getString(context, "login_name", "");
		String userPassword = SharePrefUtil.getString(context, "login_pwd", "");
		String webId = SharePrefUtil.getString(context, "login_webid", "");
		SharePrefUtil.getInt(context, "login_type", 2);

		if (userName.length() > 0 && userPassword.length() > 0) {
			// All three listener callbacks are empty, so the login outcome is neither checked nor
			// stored here.
			AllLogin autologin = new AllLogin(context, userName, userPassword,
					webId,  new AllLoginListener() {
						
						@Override
						public void onSuccessLogin(YBT_LoginResult result) {
						}
						
						@Override
						public void onStartLogin() {
						}
						
						@Override
						public void onErrorLogin(HttpFailResult failResult) {
						}
					});
				
			autologin.start();
		}
		
		// The daemon is stopped and then started, in that order, on every broadcast, whether or
		// not a login was started.
		ReviveMain.stopDaemonProcess();
		ReviveMain.startDaemonProcess();
	}
}
