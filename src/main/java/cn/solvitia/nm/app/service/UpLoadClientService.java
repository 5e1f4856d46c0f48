/*
 * Uploads the push client id for the logged-in account and keeps a status per id in
 * YBTApplication.g_bUpclientId: "DOING", "YES" or "NO". onStart works out the id and stops early
 * when the id is "-1", already "YES" or "DOING", or empty, or when there is no usable account id.
 * Otherwise it marks the id "DOING" and calls SendRequest. The result callbacks resend after a
 * 10-second sleep until repetCount reaches repetMaxCount, then record the outcome and stop the
 * service.
 */
package cn.solvitia.nm.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.http.bean.YBT_UploadClientIdRequest;
import cn.solvitia.nm.app.http.bean.YBT_UploadClientIdResult;
import cn.solvitia.nm.app.util.SharePrefUtil;

public class UpLoadClientService extends Service implements ResultInterface {

	UserBean loginuser;
	String clientId = "0";
	/**
	 * At most 100 sends, with a 10-second sleep before each resend, so about 99 sleeps, or 990
	 * seconds, when the limit is reached.
	 */
	private int repetMaxCount = 100;
	public int repetCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Reset on each start, so every new start gets the full number of attempts.
		repetCount = 0;
		if (intent == null) {
			clientId = UserMethod.gt_clientId;
		} else {
			clientId = intent.getStringExtra("clientId");
		}
		// Fallback order: the intent extra, then UserMethod.gt_clientId, then the "clientid"
		// preference, which gives "-1" (the stop marker) when nothing is stored.
		if (clientId == null) {
			clientId = UserMethod.gt_clientId;
		}
		if (clientId == null) {
			clientId = SharePrefUtil.getString(this, "clientid", "-1");
		}

		if (clientId.equals("-1")) {
			this.stopSelf();
		} else {
			// 读取配置文件
			YBTApplication.getUPClientId(this);
			// A null status, meaning no entry for this id, does not stop the service and leads to
			// an upload.
			String bUp = YBTApplication.g_bUpclientId.get(clientId);

			if ("YES".equals(bUp)) {
				this.stopSelf();
			} else if ("DOING".equals(bUp)) {
				this.stopSelf();
			} else if (clientId == null) {
				this.stopSelf();
			} else if (clientId.length() == 0) {
				this.stopSelf();
			} else {
				loginuser = UserMethod.getLoginUser(getApplicationContext());
				if (loginuser == null) {
					this.stopSelf();
				} else if (loginuser.account_id == null) {
					this.stopSelf();
				} else if (loginuser.account_id.length() == 0
						|| loginuser.account_id.equals("0")) {
					this.stopSelf();
				} else {
					// 正在上传
					YBTApplication.g_bUpclientId.put(clientId, "DOING");
					// 第一次发送请求开始
					SendRequest();
				}
			}
		}
	}

	public void SendRequest() {
		// The attempt is counted before sending, so the first request from onStart sets repetCount
		// to 1. An empty id is sent as "0", which onSuccessResult then removes instead of marking
		// "YES".
		repetCount++;
		if (clientId == null || "".equals(clientId)) {
			clientId = "0";
		}
		YBT_UploadClientIdRequest request = new YBT_UploadClientIdRequest(this,
				0, loginuser.account_id, clientId);
		request.setIcallback(this);

		request.setReLogin(false);
		request.setReDoAfterLogin(false);
		request.sendRequest("get", false);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
	}

	@Override
	public void onStopResult(int callid, Object tag) {
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// A resultCode of -1 with attempts left means resend. Any other code, or -1 once
		// repetCount has reached 100, takes the else branch.
		YBT_UploadClientIdResult re = (YBT_UploadClientIdResult) result;
		// 重发
		if (re.result.resultCode == -1 && (repetCount < repetMaxCount)) {
			// 多执行几次
			try {
				// The sleep blocks the thread that delivers this callback for ten seconds before
				// the next send.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SendRequest();
		} else {
			// An id of "0" is dropped from the map rather than saved, so it is never recorded as
			// uploaded.
			if ("0".equals(clientId)) {
				YBTApplication.g_bUpclientId.remove("0");
			} else {
				// 上传GT成功
				YBTApplication.g_bUpclientId.put(clientId, "YES");
				// Saving the map lets later starts read "YES" and stop early.
				YBTApplication.saveUpClientId(this);
			}

			this.stopSelf();
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// 10秒后重发
		// 多执行几次
		if (repetCount >= repetMaxCount) {
			this.stopSelf();
			YBTApplication.g_bUpclientId.put(clientId, "NO");
		} else {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SendRequest();
		}

	}

}
