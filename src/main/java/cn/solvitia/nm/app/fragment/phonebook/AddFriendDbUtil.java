/*
 * Static helpers that each open a fresh AddFriend_Table, set one column on the rows whose key
 * column matches, close the table and return the count from updateBy.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Context;

import cn.solvitia.nm.app.db.AddFriend_Table;

public class AddFriendDbUtil {
	public static int updateAddFriendState(Context context,String addfriendId,String state){
		AddFriend_Table table = new AddFriend_Table(context);
		int id = table.updateBy("STATE", state,
				"ACCOUNTID", addfriendId);
		table.closeDb();
		return id;		
	}
	/**
	 * Same as updateAddFriendState, but keyed on the invite request id the server returned instead
	 * of on the account id.
	 */
	public static int updateAddFriendStateByInviteRequestId(Context context,String inviteRequestId,String state){
		AddFriend_Table table = new AddFriend_Table(context);
		int id = table.updateBy("STATE", state,
				"inviteRequestId", inviteRequestId);
		table.closeDb();
		return id;		
	}
	public static int updateAddFriendInviteRequestId(Context context,String addfriendId,String inviteRequestId){
		AddFriend_Table table = new AddFriend_Table(context);
		int id = table.updateBy("inviteRequestId", inviteRequestId,
				"ACCOUNTID", addfriendId);
		table.closeDb();
		return id;		
	}
}
