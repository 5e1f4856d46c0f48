/*
 * Keeps the logged-in user, the in-memory phone book and app-wide lists as static state shared by
 * the whole app. Login fields are mirrored between static fields, shared preferences (through
 * SharePrefUtil) and the user-info table: getLoginUser fills from preferences on first use, and
 * setUserInfo/setLoginUser write to them. Every phone-book lookup and removal here holds the
 * one-permit semaphore semp while it walks phonebookList, and lookups hand back clones. setQun2Db
 * syncs a server group list into the main-page message table, inserting new groups, updating known
 * ones and deleting those no longer listed.
 */
package cn.solvitia.nm.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.TemplateBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.PhoneBookFriend_Table;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.db.PhoneBookTeacher_Table;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;
import cn.solvitia.nm.app.db.UserInfo_table;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupResult;
import cn.solvitia.nm.app.service.INotifyUserSetChange;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class UserMethod {
	
	public static List<TemplateBean> PhTemplateList = null, TjTemplateList = null;//生理模板，体检模板信息
	
	/**
	 * One permit, so it acts as a mutex over phonebookList for the methods below; it is not
	 * reentrant, so a holder that calls another locking method here blocks.
	 */
	public static final Semaphore semp = new Semaphore(1);
	
	public static String XXT_TICKET = null;	// 保存所有账户公用的ticket
	
	public static String userNickName=null,avatar=null ,key=null;
	
	// 个推契约ID
	public static String gt_clientId;
	
	public static String loginone=null;
	
	/**
	 * 用户数据入口对象
	 */
	public static List<PhoneBookGroupBean> phonebookList; // 通讯录
	public static UserBean loginUser;// 登录的用户
	/**
	 * Activities registered through addActivity, kept in registration order so delAllActivity and
	 * getActivityByName walk them oldest first.
	 */
	public static List<Activity> g_acList = new ArrayList<Activity>();// Activity对象
	public static boolean g_brefreshMainPager = false; // 通知刷新主页

	// //////////////////个性化设置//////////////////////////////////////
	public static String Key_LoginUser = "login_loginUser";
	/**
	 * The Key_ strings below are the preference names the login and settings values are stored
	 * under; changing one orphans whatever is already saved under the old name.
	 */
	public static String Key_accountId = "login_accountid";
	public static String Key_webId = "login_webid";
	public static String Key_password = "login_password";
	public static String Key_check = "login_check";
	public static String Key_UserType = "login_usertype";

	
	public static String Key_crypttype = "crypttype";
	public static String Key_userName = "key_username";
	public static String Key_userNoticeName = "key_userNoticeName";
	public static String Key_LoginError = "login_Error";
	public static String Key_userInfoList_str = "UserInfoList_str";
	public static String Key_LoginOne = "login_one";
	
	/**
	 * Returns the cached user when present, otherwise builds it from preferences, with empty
	 * strings, is_check 0 and UserType 2 for keys never saved; loginone is re-read on every call,
	 * cached or not.
	 */
	public static UserBean getLoginUser(Context ctx) {
		if(loginUser != null){
			loginone = SharePrefUtil.getString(ctx, Key_LoginOne, "");
			return loginUser;
		}
		loginUser = new UserBean();
		loginUser.mobile = SharePrefUtil.getString(ctx, Key_LoginUser, "");
		loginUser.account_id = SharePrefUtil.getString(ctx, Key_accountId, "");
		loginUser.Web_id = SharePrefUtil.getString(ctx, Key_webId, "");
		loginUser.password = SharePrefUtil.getString(ctx, Key_password, "");
		loginUser.is_check = SharePrefUtil.getInt(ctx, Key_check, 0);
		loginUser.UserType = SharePrefUtil.getInt(ctx, Key_UserType, 2);
		loginone = SharePrefUtil.getString(ctx, Key_LoginOne, "");
		
		return loginUser;
	}
	
	/**
	 * Defaults to true, so a fresh install with no saved flag counts as a login error.
	 */
	public static boolean isLoginError(Context ctx) {
		return SharePrefUtil.getBoolean(ctx, Key_LoginError, true);
	}

	public static void setLoginError(Context ctx, boolean bError) {
		SharePrefUtil.saveBoolean(ctx, Key_LoginError, bError);
	}

	/**
	 * Copies the fields into a new cached object rather than keeping the caller's, then persists
	 * the same six values; a null user changes nothing.
	 */
	public static void setLoginUser(Context ctx, UserBean user) {
		if (user != null) {
			loginUser = new UserBean();
			loginUser.mobile = user.mobile;
			loginUser.account_id = user.account_id;
			loginUser.Web_id = user.Web_id;
			loginUser.password = user.password;
			loginUser.is_check = user.is_check;
			loginUser.UserType = user.UserType;

			SharePrefUtil.saveString(ctx, Key_LoginUser, user.mobile);
			SharePrefUtil.saveString(ctx, Key_accountId, user.account_id);
			SharePrefUtil.saveString(ctx, Key_webId, user.Web_id);
			SharePrefUtil.saveString(ctx, Key_password, user.password);
			SharePrefUtil.saveInt(ctx, Key_check, user.is_check);
			SharePrefUtil.saveInt(ctx, Key_UserType, user.UserType);
		}
	}
	
	//获取联系人列表中的姓名
	public static String getNoticeName(Context ctx){
		// Looks up the logged-in account in the teacher table and returns the NAME of the first
		// matching row, or "" when no row matches.
		String name = "";
		UserBean user = getLoginUser(ctx);
		if(user == null){
			 return name;
		}
		
		PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(ctx);
		Cursor cur = t_t.QueryBy(PhoneBookTeacher_Table.ACCOUNT_ID, user.account_id);
		if(cur != null && cur.getCount() >0){
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex(PhoneBookTeacher_Table.NAME));
		}
		if(cur != null){
			cur.close();
		}
		
		return name;
		
		
	}
	
	/**
	 * Only drops the cache; preferences are untouched, so the next getLoginUser rebuilds the same
	 * user from them.
	 */
	public static void clearLoginUser(Context ctx) {
		loginUser = null;
	}

	/**
	 * Listeners for user-set changes; add does no null or duplicate check, and remove drops only
	 * the first equal entry, so a listener added twice must be removed twice.
	 */
	public static List<INotifyUserSetChange> changeInterfaceList = new ArrayList<INotifyUserSetChange>();

	public static void addINotify(INotifyUserSetChange i) {
		changeInterfaceList.add(i);
	}

	public static void delINotify(INotifyUserSetChange i) {
		if (i != null) {
			if (changeInterfaceList != null) {
				changeInterfaceList.remove(i);
			}
		}
	}

	public static void addActivity(Activity ac) {
		g_acList.add(ac);
	}

	/**
	 * Deep-copies each group under the lock so callers can iterate without holding semp; returns
	 * an empty list when the phone book is null and null only if the wait for the permit is
	 * interrupted, in which case nothing is released.
	 */
	public static List<PhoneBookGroupBean> getPhoneBookClone() {
		List<PhoneBookGroupBean> phonebook = new ArrayList<PhoneBookGroupBean>();
		try {
			semp.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		try {
			List<PhoneBookGroupBean> list = phonebookList;
			if (list != null) {
				for(PhoneBookGroupBean group : list){
					phonebook.add(group.clone());
				}
			}
			return phonebook;
		} finally {
			semp.release();
		}
	}

	/**
	 * Hands out the live list without taking semp, so callers see concurrent changes and must lock
	 * themselves if they need consistency.
	 */
	public static List<PhoneBookGroupBean> getPhoneBookPtr() {
		return phonebookList;
	}

	/**
	 * 根据帐号从通讯录逐个查询该帐号
	 * @param accountId
	 * @return
	 */
	private static PhoneBookItemBean getUserItemBean(String accountId) {
		PhoneBookItemBean ret = null;
		if (phonebookList == null) {
			return null;
		}

		// "0" is treated like a missing account and yields null.
		if (accountId == null || accountId.length() == 0 || accountId.equals("0")) {
			return null;
		}

		try {
			semp.acquire();
			// The break leaves only the member loop, so later groups are still scanned and a later
			// match replaces an earlier one; the last match wins.
			for (PhoneBookGroupBean group : phonebookList) {
				for (PhoneBookItemBean item : group.getMember_list()) {
					if (accountId.equals(item.getAccountId())) {
						ret = item.clone();
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupted acquire holds no permit, so one is taken here to balance the release
			// in finally and keep the count at one.
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}
		return ret;
	}

	/**
	 * 根据ID号，找到对应Item对象
	 * 
	 * @param groupid
	 * @param accountId
	 * @return
	 */
	public static PhoneBookItemBean getUserItemBean(String groupid, String accountId) {
		PhoneBookItemBean bean = null;
		// A null or "0" group id means "any group" and delegates to the account-only search.
		if (groupid == null || "0".equals(groupid)) {
			bean = getUserItemBean(accountId);
			return bean;
		}

		if (phonebookList == null) {
			return null;
		}

		if (accountId == null || accountId.length() == 0 || accountId.equals("0")) {
			return null;
		}

		try {
			semp.acquire();
			for (PhoneBookGroupBean group : phonebookList) {
				if (groupid.equals(group.getunitId())) {
					for (PhoneBookItemBean item : group.getMember_list()) {
						if (accountId.equals(item.getAccountId())) {
							bean = item.clone();
							break;
						}
					}
				}
			}
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}

		return bean;
	}

	public static PhoneBookItemBean getUserItemBean(int groupPosition, int childPosition) {
		PhoneBookItemBean ret = null;
		if (phonebookList == null) {
			return null;
		}

		try {
			semp.acquire();
			// Indexes directly, with no bounds check here; the return inside try still runs the
			// finally release.
			ret = phonebookList.get(groupPosition).getMemberItem(childPosition).clone();
			return ret;
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}

		return ret;
	}

	public static void delActivity(Activity ac) {
		g_acList.remove(ac);
	}

	public static void delAllActivity() {
		// Finishes each activity before the list is emptied; activities that call delActivity from
		// their own finish path are not removed mid-loop by this method.
		for (Activity ac : g_acList) {
			ac.finish();
		}
		g_acList.clear();
	}

	public static Activity getActivityByName(String name) {
		// Matches by substring of the fully qualified class name, so "Main" matches any class
		// whose name contains it; the first registered match is returned.
		for (Activity ac : g_acList) {
			if (ac.getClass().getName().contains(name))
				return ac;
		}
		return null;
	}

	/**
	 * Falls back to the database row only when no user is cached, and does not cache the result.
	 */
	public static UserBean getUserInfo(Context ctx) {
		if (loginUser != null) {
			return loginUser;
		} else {
			return getUserInfoFromDb(ctx);
		}
	}

	/**
	 * Overwrites rather than removes the keys, so a later getLoginUser reads UserType 0, not the
	 * default 2; clearing the username makes getUsername return "default".
	 */
	public static void resetLoginUser(Context ctx) {
		SharePrefUtil.saveString(ctx, Key_LoginUser, "");
		SharePrefUtil.saveString(ctx, Key_accountId, "");
		SharePrefUtil.saveString(ctx, Key_webId, "");
		SharePrefUtil.saveString(ctx, Key_password, "");
		SharePrefUtil.saveInt(ctx, Key_check, 0);
		SharePrefUtil.saveInt(ctx, Key_UserType, 0);
		
		setUsername(ctx, "");
	
		loginUser = null;
	}

	/**
	 * The member lists are emptied before the outer list, so any clone or pointer holder still
	 * sharing those group objects sees them empty too.
	 */
	public static void clearPhoneBookList() {
		try {
			semp.acquire();
			if (phonebookList != null) {
				for (PhoneBookGroupBean group : phonebookList) {
					group.getMember_list().removeAll(group.getMember_list());
					group.getMember_list().clear();
				}
				phonebookList.removeAll(phonebookList);
				phonebookList.clear();
			}
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}
		phonebookList = null;
	}

	/**
	 * Same clearing without touching semp; a caller already holding the permit must use this form,
	 * since the locking one would wait forever.
	 */
	public static void clearPhoneBookListNoLock() {
		if (phonebookList != null) {
			for (PhoneBookGroupBean group : phonebookList) {
				group.getMember_list().removeAll(group.getMember_list());
				group.getMember_list().clear();
			}
			phonebookList.removeAll(phonebookList);
			phonebookList.clear();
		}
		phonebookList = null;
	}

	/**
	 * Identical to clearPhoneBookListNoLock and likewise takes no lock.
	 */
	public static void superClearPhoneBookList() {
		if (phonebookList != null) {
			for (PhoneBookGroupBean group : phonebookList) {
				group.getMember_list().removeAll(group.getMember_list());
				group.getMember_list().clear();
			}
			phonebookList.removeAll(phonebookList);
			phonebookList.clear();
		}
		phonebookList = null;
	}

	/**
	 * Reads only the first row of the user-info table; returns null when the cursor is null or the
	 * table is empty, and closes the cursor in both branches.
	 */
	public static UserBean getUserInfoFromDb(Context ctx) {
		UserBean user = null;
		UserInfo_table table = new UserInfo_table(ctx);
		Cursor c = table.Query();
		if (c != null) {
			if (c.moveToFirst()) {
				new UserBean();
				user = new UserBean();
				user.mobile = c.getString(c.getColumnIndex(UserInfo_table.MOBILE));
				user.account_id = c.getString(c.getColumnIndex(UserInfo_table.ACCOUNT_ID));
				user.password = c.getString(c.getColumnIndex(UserInfo_table.PWD));
				user.is_check = c.getInt(c.getColumnIndex(UserInfo_table.IS_CHECK));
				user.Web_id = c.getString(c.getColumnIndex(UserInfo_table.WEB_ID));
				user.UserType = c.getInt(c.getColumnIndex(UserInfo_table.USER_TYPE));

				c.close();
			} else {
				c.close();
			}
		}
		return user;
	}

	public static void setUserInfo(Context ctx, UserBean user) {
		UserInfo_table table = new UserInfo_table(ctx);
		int ischeck = 0;
		// The is_check value of an existing row with the same mobile is kept (0 if none), because
		// the table is wiped next and the new row would otherwise lose it.
		Cursor c = table.QueryBy(UserInfo_table.MOBILE, user.mobile);
		if (c.getCount() > 0) {
			c.moveToFirst();
			ischeck = c.getInt(c.getColumnIndex(UserInfo_table.IS_CHECK));
		}
		c.close();
		// Wiping before inserting keeps the table at a single row, which is what
		// getUserInfoFromDb's first-row read relies on.
		table.removeAll();

		ContentValues value = new ContentValues();
		value.put(UserInfo_table.MOBILE, user.mobile);
		value.put(UserInfo_table.ACCOUNT_ID, user.account_id);
		value.put(UserInfo_table.PWD, user.password);
		value.put(UserInfo_table.IS_CHECK, ischeck);
		value.put(UserInfo_table.WEB_ID, user.Web_id);
		value.put(UserInfo_table.USER_TYPE, user.UserType);
		table.insert(value);
		table.closeDb();

		setLoginUser(ctx, user);
	}
	
	/**
	 * Returns early on a null or empty group list; that guard also guarantees ids is non-empty
	 * when its trailing comma is trimmed below.
	 */
	public static void setQun2Db(Context ctx, YBT_GetUserGroupResult result) {
		if(result == null 
				|| result.qunlist == null
				|| result.qunlist.qunDatas == null
				|| result.qunlist.qunDatas.size() == 0){
			
			return;
		}
		
		String ids = "", sql = "";
		MessageMainpageTable t = new MessageMainpageTable(ctx);
		for(YBT_GetUserGroupResult.Qun_Struct qun : result.qunlist.qunDatas){
			// Group rows are keyed by escaped id plus type qunType + 2, e.g. qunType 0 is stored
			// as type 2 and qunType 1 as type 3, the two types the final delete covers.
			sql = String.format(
					"select * from %s where %s = %s and %s = %d",
					MessageMainpageTable.getT_NAME(),
					MessageMainpageTable.MESSAGE_ID, DatabaseUtils.sqlEscapeString(String.valueOf(qun.qunId)),
					MessageMainpageTable.MESSAGE_TYPE, (qun.qunType + 2));
			Cursor c = t.QueryBySQL(sql);
			if (c.getCount() > 0) {
				// 已存在，更新
				c.moveToFirst();
				c.getColumnIndex(MessageMainpageTable.ID);
				int ID = c.getInt(c.getColumnIndex(MessageMainpageTable.ID));
				ContentValues value = new ContentValues();
				value.put(MessageMainpageTable.MESSAGE_IMAGE, qun.qunImageUrl);
				value.put(MessageMainpageTable.MESSAGE_NAME, qun.qunName);
				value.put(MessageMainpageTable.MESSAGE_TYPE,qun.qunType + 2);
				value.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");//群组
				value.put(MessageMainpageTable.MEMBERCOUNT, qun.memberCount);
				value.put(MessageMainpageTable.MESSAGE_QUN_MANAGEID, qun.qunManagerId); // 群主id
				
				// The update is keyed by the row's own ID column, and it leaves content, read
				// state and pin fields as they were.
				t.updateBy(value, MessageMainpageTable.ID, String.valueOf(ID));
			} else {
				ContentValues value = new ContentValues();
				value.put(MessageMainpageTable.MESSAGE_ID, qun.qunId);
				value.put(MessageMainpageTable.MESSAGE_IMAGE, qun.qunImageUrl);
				value.put(MessageMainpageTable.MESSAGE_NAME, qun.qunName);
				value.put(MessageMainpageTable.MESSAGE_TYPE,qun.qunType+2);
				value.put(MessageMainpageTable.MESSAGE_CONTENT, "");
				value.put(MessageMainpageTable.MESSAGE_READABLE, 1);
				value.put(MessageMainpageTable.MESSAGE_TOP, 0);
				value.put(MessageMainpageTable.MESSAGE_TIME,"");
				value.put(MessageMainpageTable.MESSAGE_TOP_TIME,"");
				value.put(MessageMainpageTable.MESSAGE_QUN_FLAG, "1");	//群组
				value.put(MessageMainpageTable.MEMBERCOUNT,qun.memberCount);
				value.put(MessageMainpageTable.MESSAGE_QUN_MANAGEID,qun.qunManagerId); //群主id
				value.put(MessageMainpageTable.MESSAGE_SHOW, "1");
				
				t.insert(value);
			}
			
			// Builds a comma list of escaped ids; for groups 11 and 12 it ends as '11','12', after
			// the trailing comma is cut.
			ids = ids + DatabaseUtils.sqlEscapeString(String.valueOf(qun.qunId)) + ",";
			
			c.close();
		}
		
		t.closeDb();
		
		// 删除不在本次群组列表中的群组记录
		ids = ids.substring(0, ids.length()-1);
		// Removes only type 2 and 3 rows whose id is absent from this response, so other message
		// types are never touched by this sync.
		sql = String.format("delete from %s where %s not in(%s) and (%s=%d or %s = %d)",
							t.getTableName(), MessageMainpageTable.MESSAGE_ID, ids,
							MessageMainpageTable.MESSAGE_TYPE, 2, 
							MessageMainpageTable.MESSAGE_TYPE, 3);
		
		t.exec(sql);
	}

	/**
	 * Returns the shared group object itself, not a clone, so changes through it affect the live
	 * phone book after the lock is released.
	 */
	public final static PhoneBookGroupBean getItemGroupInfo(PhoneBookItemBean item) {
		if (phonebookList == null) {
			return null;
		}

		try {
			semp.acquire();
			for (PhoneBookGroupBean group : phonebookList) {
				if (group.getunitId().equals(item.getGroupId())) {
					return group;
				}
			}
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}
		return null;
	}

	/**
	 * Removes every member with the same student id from the student's group, using the iterator
	 * so removal during the walk is allowed, then deletes the matching rows from the user table
	 * while still holding semp.
	 */
	public static void delStudent(Context ctx, PhoneBookItemBean student) {
		try {
			semp.acquire();
			for (PhoneBookGroupBean group : phonebookList) {
				if (group.getunitId().equals(student.getGroupId())) {
					Iterator<PhoneBookItemBean> iter = group.getMember_list().iterator();
					while (iter.hasNext()) {
						PhoneBookItemBean item = iter.next();
						if (item.getStudentId() != null && item.getStudentId().equals(student.getStudentId())) {
							iter.remove();
						}

					}
				}
			}
			PhoneBookUser_Table user_table = new PhoneBookUser_Table(ctx);
			user_table.deleteBy(PhoneBookUser_Table.STUDENT_ID, student.getStudentId());
			user_table.closeDb();
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}
	}

	/**
	 * A null account returns before locking; otherwise every GROUP_OTHER group is purged of
	 * members with that account id, then the friend table rows for it are deleted.
	 */
	public static void delFriend(Context ctx, String account) {
		if (account == null) {
			return;
		}
		
		try {
			semp.acquire();
			for (PhoneBookGroupBean group : phonebookList) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_OTHER) {
					Iterator<PhoneBookItemBean> iter = group.getMember_list().iterator();
					while (iter.hasNext()) {
						PhoneBookItemBean item = iter.next();
						if (account.equals(item.getAccountId())) {
							iter.remove();
						}

					}
				}
			}
			PhoneBookFriend_Table user_table = new PhoneBookFriend_Table(ctx);
			user_table.deleteBy(PhoneBookFriend_Table.ACCOUNT, account);
			user_table.closeDb();
		} catch (InterruptedException e) {
			semp.acquireUninterruptibly();
			e.printStackTrace();
		} finally {
			semp.release();
		}
	}
	
	private static String Crypttype = null;
	/**
	 * Reads the preference only while the cache is null; once read, even an empty value, it is
	 * never re-read until setCrypttype replaces it.
	 */
	public static String getCrypttype(Context ctx) {
		if(Crypttype == null){
			Crypttype = SharePrefUtil.getString(ctx, Key_crypttype, "");
		}
		
		return Crypttype;
	}
	
	//设置加密类型
	public static void setCrypttype(Context ctx,String crypttype) {
		if(crypttype != null){
			Crypttype = crypttype;
			
			SharePrefUtil.saveString(ctx, Key_crypttype, crypttype);
		}
	}
	
	private static String username = null;
	/**
	 * A null context falls back to the application instance; an empty stored name is reported as
	 * "default" but stays cached as "", so the preference is not re-read afterwards.
	 */
	public static String getUsername(Context ctx) {
		if(username == null){
			if(ctx == null){
				ctx = YBTApplication.getInstance();
			}
			
			username = SharePrefUtil.getString(ctx, Key_userName, "");
		}
		
		if(username != null && username.length() > 0){
			return username;
		}else{
			return "default";
		}
	}
	
	public static void setUsername(Context ctx, String username) {
		
		// The literal "default" is never stored, since it is the placeholder getUsername returns
		// for an empty name; null is ignored as well.
		if(!"default".equals(username) && username != null){
			if(ctx == null){
				ctx = YBTApplication.getInstance();
			}
			
			if(username == null){
				username = "";
			}
			
			SharePrefUtil.saveString(ctx, Key_userName, username);
			UserMethod.username = username;
		}
	}
	
	/**
	 * Stores the string as given under its key; getUserInfoList returns "" when nothing was saved.
	 */
	public static void setUserInfoList(Context ctx,String UserInfoList_str) {
		  SharePrefUtil.saveString(ctx, Key_userInfoList_str, UserInfoList_str);
	}
	
	public static String getUserInfoList(Context ctx) {
		String List_str = SharePrefUtil.getString(ctx, Key_userInfoList_str, "");
		return List_str;
		
	}
}
