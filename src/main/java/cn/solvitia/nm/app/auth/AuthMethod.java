/*
 * Supplies the multi-identity auth result for the logged-in user. It prefers a copy cached in
 * UserXXTAuthTable and otherwise asks the server. run() reads the cache through getAuthFromDb,
 * which treats rows whose interval reaches overTime minutes as missing. On a miss it sends an
 * XXT_MultiIdentityChooseRequest with this object as the callback. onSuccessResult caches the
 * response text by web id through upDateAuthDb and passes the parsed body to the listener. The
 * listener gets null when there is no user, the request fails or the server code is not "1".
 */
package cn.solvitia.nm.app.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.XXT_MultiIdentityChooseRequest;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.UserXXTAuthTable;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.util.TimeUtil;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.Date;

public class AuthMethod extends Thread implements ResultInterface {
	public AuthListener listener;
	/**
	 * Last result handed to the listener, from the cache or the server; stays null when neither
	 * produced one.
	 */
	public XXT_MultildentityChooseResult.ResultBody mAuth = null;
	/**
	 * Cache lifetime in minutes; a row whose interval reaches it counts as expired. The
	 * two-argument constructor uses 10.
	 */
	public int overTime;
	public Context ctx;
	/**
	 * Call id given to the request so that the callbacks can pick out its responses.
	 */
	public final int MCHOOSE = 0;

	public AuthMethod(Context ctx, AuthListener listener) {
		this.listener = listener;
		this.overTime = 10;
		this.ctx = ctx;
	}

	public AuthMethod(Context ctx, AuthListener listener, int overTime) {
		this.listener = listener;
		this.overTime = overTime;
		this.ctx = ctx;
	}

	@Override
	public void run() {
		super.run();
		mAuth = getAuthFromDb();
		if (mAuth == null) {
			// A cache miss with no logged-in user cannot build the request, so the listener gets
			// null at once.
			UserBean user = ctx == null ? null : UserMethod.getLoginUser(ctx);
			if (user == null) {
				if (listener != null) {
					listener.onAuthReturn(null);
				}
				return;
			}
			XXT_MultiIdentityChooseRequest re = new XXT_MultiIdentityChooseRequest(ctx, MCHOOSE, user.Web_id,
					user.mobile, user.password);
			re.setIcallback(this);
			re.sendRequest("get", false);
		} else {
			if (listener != null) {
				listener.onAuthReturn(mAuth);
			}
		}
	}

	/**
	 * Returns false only when the minute interval from TimeUtil.compareDateToNowMinute is below
	 * overTime. With overTime 10, an interval of 7 is fresh and an interval of 10 is expired. A
	 * time that cannot be parsed counts as expired.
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
	 * Returns null when there is no context, or no user after one AutoLogin attempt, or no row, or
	 * an expired row, or JSON that Gson cannot parse. A null result makes run go to the network.
	 */
	public XXT_MultildentityChooseResult.ResultBody getAuthFromDb() {
		XXT_MultildentityChooseResult.ResultBody ret = null;
		if (ctx == null)
			return ret;
		UserBean loginuser = UserMethod.getLoginUser(ctx);
		if (loginuser == null) {
			if (!AutoLogin.login(ctx)) {
				return ret;
			}
		}
		// Read again because AutoLogin.login may just have stored a user.
		loginuser = UserMethod.getLoginUser(ctx);
		if (loginuser == null)
			return ret;
		UserXXTAuthTable xTable = new UserXXTAuthTable(ctx);
		Cursor cursor = xTable.QueryBy(UserXXTAuthTable.WEBID, loginuser.Web_id);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// Only the first row for the web id is read; upDateAuthDb leaves one row per web
				// id.
				cursor.moveToFirst();
				String date = cursor.getString(cursor.getColumnIndex(UserXXTAuthTable.TIME));
				String auth = cursor.getString(cursor.getColumnIndex(UserXXTAuthTable.AUTH));
				boolean flag = isExpire(date);
				if (!flag) {
					try {
						Gson gson = new Gson();
						ret = gson.fromJson(auth, XXT_MultildentityChooseResult.ResultBody.class);
					} catch (Exception e) {
					}
				}
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes any rows for the logged-in user's web id, then inserts one row stamped with the
	 * current time, which restarts the overTime window. Needs a logged-in user, because the result
	 * of getLoginUser is dereferenced.
	 */
	public void upDateAuthDb(String auth) {
		UserXXTAuthTable xTable = new UserXXTAuthTable(ctx);
		Cursor cursor = xTable.QueryBy(UserXXTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
		ContentValues value = new ContentValues();
		value.put(UserXXTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
		value.put(UserXXTAuthTable.TIME, TimeUtil.dateToString(new Date()));
		value.put(UserXXTAuthTable.AUTH, auth);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				xTable.deleteBy(UserXXTAuthTable.WEBID, UserMethod.getLoginUser(ctx).Web_id);
			}
			cursor.close();
		}
		xTable.insert(value);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == MCHOOSE) {
			XXT_MultildentityChooseResult re = (XXT_MultildentityChooseResult) result;
			// Only code "1" counts as success; the cached re.content is what getAuthFromDb later
			// parses back as a ResultBody.
			if (re.data.json.code.equals("1")) {
				mAuth = re.data;
				upDateAuthDb(re.content);
				if (listener != null)
					listener.onAuthReturn(mAuth);
			} else {
				if (listener != null)
					listener.onAuthReturn(null);

			}

		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Responses with another call id do not reach the listener.
		if (result.getCallid() == MCHOOSE) {
			if (listener != null)
				listener.onAuthReturn(null);
		}
	}

	@Override
	public void onStartResult(int callId, Object tag) {

	}

	@Override
	public void onStopResult(int callId, Object tag) {

	}
}
