/*
 * Supplies the service-side multi-identity result for the logged-in user, cached in
 * UserYBTAuthTable for overTime minutes (10 by default). run() uses a fresh cached copy when
 * getAuthFromDb finds one. Otherwise it sends a YBT_MultiIdentityChooseRequest with this object as
 * the callback. A response with resultCode 1 is cached by web id through upDateAuthDb and passed
 * to the listener. Other codes, and failed requests, give the listener null.
 */
package cn.solvitia.nm.app.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseRequest;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.UserXXTAuthTable;
import cn.solvitia.nm.app.db.UserYBTAuthTable;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.util.TimeUtil;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.Date;

public class YBTAuthMethod extends Thread implements ResultInterface {
	public YBTAuthListener listener;
	public YBT_MultiIdentityChooseResult.YMCR mAuth = null;
	/**
	 * Cache lifetime in minutes, compared with the interval in isExpire.
	 */
	public int overTime;
	public Context ctx;
	/**
	 * Call id that marks this object's request in the callbacks.
	 */
	public final int MCHOOSE = 0;

	public YBTAuthMethod(Context ctx, YBTAuthListener listener) {
		this.listener = listener;
		this.overTime = 10;
		this.ctx = ctx;
	}

	public YBTAuthMethod(Context ctx, YBTAuthListener listener, int overTime) {
		this.listener = listener;
		this.overTime = overTime;
		this.ctx = ctx;
	}

	@Override
	public void run() {
		super.run();
		mAuth = getAuthFromDb();
		if (mAuth == null) {
			// The request takes no credentials, so a miss goes to the network even when
			// getAuthFromDb found no user.
			YBT_MultiIdentityChooseRequest re = new YBT_MultiIdentityChooseRequest(ctx, MCHOOSE);
			re.setIcallback(this);
			re.sendRequest("get", false);
		} else {
			if (listener != null) {
				listener.onYBTAuthReturn(mAuth);
			}
		}
	}

	/**
	 * Fresh only when the interval is below overTime. With overTime 10, an interval of 9 is fresh
	 * and an interval of 10 is not. A parse failure counts as expired, so the cached row is
	 * ignored.
	 */
	public boolean isExpire(String mtime) {
		boolean ret = true;
		try {
			long interval = TimeUtil.compareDateToNowMinute(mtime);
			if (interval < overTime)
				ret = false;
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * Null when there is no context, or no user after one AutoLogin attempt, or no row, or an
	 * expired row, or JSON that Gson cannot parse.
	 */
	public YBT_MultiIdentityChooseResult.YMCR getAuthFromDb() {
		YBT_MultiIdentityChooseResult.YMCR ret = null;
		if (ctx == null)
			return ret;
		UserBean loginuser = UserMethod.getLoginUser(ctx);
		if (loginuser == null) {
			if (!AutoLogin.login(ctx)) {
				return ret;
			}
		}
		loginuser = UserMethod.getLoginUser(ctx);
		if (loginuser == null)
			return ret;
		UserYBTAuthTable xTable = new UserYBTAuthTable(ctx);
		Cursor cursor = xTable.QueryBy(UserYBTAuthTable.WEBID, loginuser.Web_id);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String date = cursor.getString(cursor.getColumnIndex(UserXXTAuthTable.TIME));
				String auth = cursor.getString(cursor.getColumnIndex(UserXXTAuthTable.AUTH));
				boolean flag = isExpire(date);
				if (!flag) {
					try {
						Gson gson = new Gson();
						ret = gson.fromJson(auth, YBT_MultiIdentityChooseResult.YMCR.class);
					} catch (Exception e) {
					}
				}
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes any rows with the user's web id before inserting one stamped with the current time,
	 * so each web id keeps one row. Needs a logged-in user.
	 */
	public void upDateAuthDb(String auth) {
		UserYBTAuthTable xTable = new UserYBTAuthTable(ctx);
		Cursor cursor = xTable.QueryBy(UserXXTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
		ContentValues value = new ContentValues();
		value.put(UserYBTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
		value.put(UserYBTAuthTable.TIME, TimeUtil.dateToString(new Date()));
		value.put(UserYBTAuthTable.AUTH, auth);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				xTable.deleteBy(UserYBTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
			}
			cursor.close();
		}
		xTable.insert(value);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == MCHOOSE) {
			YBT_MultiIdentityChooseResult re = (YBT_MultiIdentityChooseResult) result;
			// re.content is the text that getAuthFromDb later parses back as a YMCR.
			if (re.datas.resultCode == 1) {
				mAuth = re.datas;
				upDateAuthDb(re.content);
				if (listener != null)
					listener.onYBTAuthReturn(mAuth);
			} else {
				if (listener != null)
					listener.onYBTAuthReturn(null);

			}

		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Only failures of this object's request reach the listener.
		if (result.getCallid() == MCHOOSE) {
			if (listener != null)
				listener.onYBTAuthReturn(null);
		}
	}

	@Override
	public void onStartResult(int callId, Object tag) {

	}

	@Override
	public void onStopResult(int callId, Object tag) {

	}
}
