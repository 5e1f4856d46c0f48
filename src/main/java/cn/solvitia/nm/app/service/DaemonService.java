/*
 * Started service that initialises PushManager on each onStart. When YBTApplication.bStartDeamon
 * is false, it also restarts the daemon process through ReviveMain. onBind returns null, so
 * clients cannot bind to it.
 */
package cn.solvitia.nm.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solvitia.nm.app.ReviveMain;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.util.YBTLog;

import com.igexin.sdk.PushManager;

public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		YBTLog.d("ybt_daemon", "DaemonService onStart");
		
		// Runs on every start command, not only the first one.
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		YBTLog.d("ybt_daemon", "DaemonService onStart end");
		
		
		if (!YBTApplication.bStartDeamon) {
			ReviveMain.stopDaemonProcess();
			ReviveMain.startDaemonProcess();

		}		

	}
}
