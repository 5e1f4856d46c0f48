/*
 * Fetches member details for each start command that carries a "dataj" extra, and copies the reply
 * into the local phone book and message tables. onStartCommand tags the request with the pushed
 * bean and sets this service as its callback. onSuccessResult stores the reply and bean in fields,
 * which updateDataFromDB then reads. Without a bean, only picture URLs are refreshed by account
 * id. With a bean, existing user rows, and for type "0" also teacher rows, matched by the bean's
 * user id get the account id, name and picture. Both result callbacks stop the service.
 */
package cn.solvitia.nm.app.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import cn.solvitia.nm.app.bean.PushNewUserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.PhoneBookFriend_Table;
import cn.solvitia.nm.app.db.PhoneBookTeacher_Table;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;
import cn.solvitia.nm.app.fragment.phonebook.YBT_GetMemberInfoRequest;
import cn.solvitia.nm.app.fragment.phonebook.YBT_GetMemberInfoResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;

/**
 * 服务 用于将成员信息同步到数据库
 */
public class UpdateMemberInfoService extends Service implements ResultInterface {

	/**
	 * Request code given to every member-info request this service sends.
	 */
	private static int REQUEST_CODE_GETMEMBETINFO = 1;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only runs through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("chopin", "UpdateMemberInfoService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without a "dataj" extra sends nothing and only returns the default start mode.
		if (intent != null && intent.getStringExtra("dataj") != null) {
			
			YBT_GetMemberInfoRequest request = new YBT_GetMemberInfoRequest(this, REQUEST_CODE_GETMEMBETINFO,
					intent.getStringExtra("dataj"));
			// The push bean goes with its own request, so each reply is applied with its own bean.
			// A null bean makes updateDataFromDB only refresh pictures by account id; a non-null
			// bean updates rows matched by its user id.
			request.setTag(intent.getSerializableExtra("PushNewUserBean"));
			request.setIcallback(this);
			request.sendRequest("post", false);
			return super.onStartCommand(intent, flags, startId);

		} else {
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// On failure no table is touched and the broadcast is not sent.
		stopSelf();
	}

	/**
	 * Last reply and its bean, set by onSuccessResult just before updateDataFromDB, which reads
	 * them instead of taking parameters.
	 */
	YBT_GetMemberInfoResult item;
	PushNewUserBean newUserBean = null;

	/**
	 * 成功回调后 更新数据库
	 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		Log.i("chopin", result.content);
		item = (YBT_GetMemberInfoResult) result;
		newUserBean = (PushNewUserBean) result.getTag();
		// Only result code "1" changes tables and broadcasts; any other code just stops the
		// service.
		if ("1".equals(item.messageresult.getResultCode())) {
			updateDataFromDB(item.messageresult.memberAccountId);
		}
		// The service stops after each reply, successful or not.
		stopSelf();
	}

	@Override
	public void onStartResult(int cmd, Object msg) {

	}

	@Override
	public void onStopResult(int cmd, Object msg) {

	}

	/**
	 * 更新本地数据库表
	 */
	private void updateDataFromDB(String accountId2) {
		// No bean means this is a plain picture refresh, keyed by the account id from the reply.
		if (newUserBean == null) {
			PhoneBookUser_Table u_t = new PhoneBookUser_Table(getApplicationContext());
			ContentValues values = new ContentValues();
			if (item != null && item.messageresult != null && item.messageresult.basicData != null
					&& item.messageresult.basicData.getImageUrl() != null) {
				values.put(PhoneBookUser_Table.FACE_URL, item.messageresult.basicData.getImageUrl());
				u_t.updateBy(values, PhoneBookUser_Table.ACCOUNT_ID, accountId2);
			}
			PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(this);
			ContentValues values1 = new ContentValues();
			// Each table gets the new picture only when the reply carries an image URL, so a reply
			// without one leaves all four tables as they were.
			if (item.messageresult.basicData != null && item.messageresult.basicData.getImageUrl() != null) {
				values1.put(PhoneBookTeacher_Table.FACE_URL, item.messageresult.basicData.getImageUrl());
				t_t.updateBy(values1, PhoneBookTeacher_Table.ACCOUNT_ID, accountId2);
			}

			PhoneBookFriend_Table f_t = new PhoneBookFriend_Table(this);
			ContentValues values2 = new ContentValues();
			if (item.messageresult.basicData != null && item.messageresult.basicData.getImageUrl() != null) {
				values2.put(PhoneBookFriend_Table.IMAGURL, item.messageresult.basicData.getImageUrl());
				// The friend table uses its own column names: the picture goes to IMAGURL and rows
				// are matched on ACCOUNT.
				f_t.updateBy(values2, PhoneBookFriend_Table.ACCOUNT, accountId2);
			}

			// 信息首页用户头像

			MessageMainpageTable m_t = new MessageMainpageTable(this);
			ContentValues values3 = new ContentValues();
			if (item.messageresult.basicData != null && item.messageresult.basicData.getImageUrl() != null) {
				values3.put(MessageMainpageTable.MESSAGE_NAME, item.messageresult.basicData.getUserName());
				values3.put(MessageMainpageTable.MESSAGE_IMAGE, item.messageresult.basicData.getImageUrl());
				// Only message rows with this message id and type "4" get the name and picture,
				// and the name is written only when a picture URL exists.
				m_t.updateBy(values3, MessageMainpageTable.MESSAGE_ID, accountId2, MessageMainpageTable.MESSAGE_TYPE,
						"4");
			}
		} else {
			if (newUserBean.cmd != null) {
				// A bean with no user id, or with id "0", returns here, which also skips the
				// change broadcast.
				if (newUserBean.cmd.userXxtId == null || "0".equals(newUserBean.cmd.userXxtId)) {
					return;
				}
				// User type "2" touches the user table only, "0" touches the user and teacher
				// tables, and any other type changes nothing but still broadcasts.
				if ("2".equals(newUserBean.cmd.userType)) {
					PhoneBookUser_Table u_t = new PhoneBookUser_Table(getApplicationContext());
					ContentValues values = new ContentValues();
					// The row is keyed by the connector id, and the account id from the reply is
					// written so the row also links to the account.
					values.put(PhoneBookUser_Table.ACCOUNT_ID, accountId2);
					values.put(PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					if (item.messageresult.basicData != null && item.messageresult.basicData.userName != null) {
						values.put(PhoneBookUser_Table.NAME, item.messageresult.basicData.userName);
					}
					if (item.messageresult.basicData != null && item.messageresult.basicData.imageUrl != null) {
						values.put(PhoneBookUser_Table.FACE_URL, item.messageresult.basicData.imageUrl);
					}
					// The query decides whether a row exists; the update runs only then, so a user
					// missing from the table is never inserted.
					Cursor c = u_t.QueryBy(PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					if (c != null && c.getCount() > 0) {
						u_t.updateBy(values, PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					}
					c.close();
				} else if ("0".equals(newUserBean.cmd.userType)) {
					// 老师更新两张表
					PhoneBookUser_Table u_t = new PhoneBookUser_Table(getApplicationContext());
					ContentValues values = new ContentValues();
					values.put(PhoneBookUser_Table.ACCOUNT_ID, accountId2);
					values.put(PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					if (item.messageresult.basicData != null && item.messageresult.basicData.userName != null) {
						values.put(PhoneBookUser_Table.NAME, item.messageresult.basicData.userName);
					}
					if (item.messageresult.basicData != null && item.messageresult.basicData.imageUrl != null) {
						values.put(PhoneBookUser_Table.FACE_URL, item.messageresult.basicData.imageUrl);
					}
					Cursor c = u_t.QueryBy(PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					if (c != null && c.getCount() > 0) {
						u_t.updateBy(values, PhoneBookUser_Table.CONNECTOR_ID, newUserBean.cmd.userXxtId);
					}
					c.close();

					// The teacher table is matched on TEACHER_ID with the same user id, using the
					// same query-then-update pattern.
					PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(getApplicationContext());
					ContentValues values2 = new ContentValues();
					values2.put(PhoneBookTeacher_Table.ACCOUNT_ID, accountId2);
					values2.put(PhoneBookTeacher_Table.TEACHER_ID, newUserBean.cmd.userXxtId);
					if (item.messageresult.basicData != null && item.messageresult.basicData.userName != null) {
						values2.put(PhoneBookTeacher_Table.NAME, item.messageresult.basicData.userName);
					}
					if (item.messageresult.basicData != null && item.messageresult.basicData.imageUrl != null) {
						values2.put(PhoneBookTeacher_Table.FACE_URL, item.messageresult.basicData.imageUrl);
					}
					Cursor c_t = t_t.QueryBy(PhoneBookTeacher_Table.TEACHER_ID, newUserBean.cmd.userXxtId);
					if (c_t != null && c_t.getCount() > 0) {
						t_t.updateBy(values2, PhoneBookTeacher_Table.TEACHER_ID, newUserBean.cmd.userXxtId);
					}
					c_t.close();
				}
			}

		}
		/*
		 * 通知界面 通讯录数据刷新
		 */
		Intent intent = new Intent();
		// Listeners for this action reload phone book data; the "type" extra "DB" marks the change
		// as coming from the database.
		intent.setAction("android.intent.action.pbdb_change");
		intent.putExtra("type", "DB");
		getApplication().sendBroadcast(intent);

	}

}
