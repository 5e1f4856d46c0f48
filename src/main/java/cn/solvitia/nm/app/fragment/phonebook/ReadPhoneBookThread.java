/*
 * Loads the address book into the shared list UserMethod.phonebookList, either from local tables
 * or through a chain of network requests. The address book holds class groups, department groups,
 * one group built from chat groups, and friends. run() optionally takes the semaphore
 * UserMethod.semp, posts beginMsg to the handler, then picks a source. Reading the tables finishes
 * inside run(). The network path asks for the class list, and each success or failure callback
 * starts the next request: department list (only for user types 0 and 9), then friends. Network
 * results wipe and rewrite four tables, storing mobile numbers through DesUtils.encrypt, and the
 * friend-list callback rereads everything from the tables. The end message and the semaphore
 * release come from run() on the table path and from the friend-list callback on the network path.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.PhoneBookFriend_Table;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.db.PhoneBookTeacher_Table;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.DesUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

//获取通讯录信息
public class ReadPhoneBookThread extends Thread implements ResultInterface {
	private Context ctx;
	/**
	 * Receives two messages per pass, one with what set to beginMsg and one with what set to
	 * endMsg, each with tag as obj; when null, no messages are sent.
	 */
	private Handler hander;// 通知UI线程的handle
	/**
	 * Only run() changes it after construction, setting it to true when bGetFromNet() says the
	 * current half-day has not been synced; it is never set back to false.
	 */
	private boolean bNetFlush = false; // 是否从网络获取  true=》从网络获取，false=》从数据库获取
	/**
	 * When true, the table path rereads the tables even if UserMethod.phonebookList already
	 * exists.
	 */
	private boolean bDbFlush = false; //是否从数据库刷新通讯录

	/**
	 * Call ids handed to each request and matched against result.getCallid() in the callbacks, so
	 * the three values must stay distinct.
	 */
	public final int GETCLASSLIST = 1;
	public final int GETUNITLIST = 2;
	public final int GETFRIENDLIST = 3;
	/**
	 * Decides whether this pass takes and gives back a permit of UserMethod.semp; only the second
	 * constructor can turn it off.
	 */
	private boolean bLock = true; //是否锁
	public int beginMsg = 9;  //开始显示消息
	public int endMsg = 10;   //结束显示消息
	/**
	 * Preference key for the last successful sync time; initFlushNetTag replaces this default with
	 * a per-user key.
	 */
	public String lastNetTimeTag = "pbNetTag";//最后一次和服务器的同步时间
	public Object tag = null;

	/**
	 * Leaves bLock true and bDbFlush false.
	 */
	public ReadPhoneBookThread(final Context ctx, Handler hander, boolean bNetFlush , int beginMsg , int endMsg ,Object tag){
		this.ctx = ctx;
		this.hander = hander;
		this.bNetFlush = bNetFlush;
		this.beginMsg = beginMsg;
		this.endMsg = endMsg;
		this.tag = tag;
		initFlushNetTag();
	}
	
	/**
	 * Same as the first constructor except that the caller chooses bLock.
	 */
	public ReadPhoneBookThread(final Context ctx , Handler hander , boolean bLock , boolean bNetFlush , int beginMsg , int endMsg , Object tag){
		this.bLock = bLock;
		this.ctx = ctx;
		this.hander = hander;
		this.bNetFlush = bNetFlush;
		this.beginMsg = beginMsg;
		this.endMsg = endMsg;
		this.tag = tag;
		initFlushNetTag();
	}
	//bDbFlush是否从数据库刷新通讯录
	public ReadPhoneBookThread(final Context ctx , boolean bDbFlush , Handler hander , boolean bNetFlush , int beginMsg , int endMsg , Object tag){
		this.ctx = ctx;
		this.hander = hander;
		this.bNetFlush = bNetFlush;
		this.beginMsg = beginMsg;
		this.endMsg = endMsg;
		this.bDbFlush = bDbFlush;
		this.tag = tag;
		initFlushNetTag();
	}
	
	
	//初始化存储同步通讯录的tag
	public void initFlushNetTag(){
		UserBean user = UserMethod.getLoginUser(ctx);
		if(user != null)
			lastNetTimeTag = user.mobile + "fleshPhonebookTime";
	}
	
	/**
	 * Stores TimeUtil.Now(); bGetFromNet later takes characters 0–10 as the day and 11–13 as the
	 * hour, so the stored string must keep that layout.
	 */
	public void setNetFlushTime(){
		String nowTime = TimeUtil.Now();
		SharePrefUtil.saveString(ctx, lastNetTimeTag, nowTime);
	}
	
	public String getNetFlushTime() {
		// Returns the empty string when no sync has been saved, which bGetFromNet treats as never
		// synced.
		return SharePrefUtil.getString(ctx, lastNetTimeTag, "");
	}
	
	
	//是否从网络获取通讯录
	public boolean bGetFromNet(){
		boolean netFlush = true;
		
		String lastTime = getNetFlushTime();
		// Strings shorter than 14 characters, including the empty default, skip the comparison and
		// force a network read.
		if(lastTime != null && lastTime.length() >= 14) {
			String lastday = lastTime.substring(0 , 10);
			String lasthour = lastTime.substring(11 , 13);
			// Integer.parseInt throws NumberFormatException if the two hour characters are not
			// digits.
			if(Integer.parseInt(lasthour) < 6) 
				lasthour = "1";
			else
				lasthour = "2";
			
			String now = TimeUtil.Now();
			String day = now.substring(0,10);
			String hour = now.substring(11 , 13);
			if(Integer.valueOf(hour) < 6) 
				hour = "1";
			else
				hour = "2";
			
			// Example: a sync at 05:40 gives day plus "1", and a check at 07:10 on the same day
			// gives day plus "2", so the keys differ and the network is used again. A sync at
			// 09:00 and a check at 22:00 on the same day both end in "2", so no network read is
			// made.
			lastday = lastday + lasthour;
			day = day+hour;
			if(lastday.equals(day)) {
				netFlush = false;  //说明已经从网络获取了的，则不需要从网络再次获取
			}
		}
		
		return netFlush;
	}
	
	//从班级列表获取
	public void ReadClistListFromDb(){
		if(UserMethod.phonebookList != null) {
			Iterator iter = UserMethod.phonebookList.iterator();
	        while(iter.hasNext()){
	        	PhoneBookGroupBean tmpGroup = (PhoneBookGroupBean) iter.next();
	        	if(tmpGroup.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS ){
	        		return;
	        	}
	        }
		}
		
		
		if(UserMethod.phonebookList == null)
			UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
	}
	
	//从数据库里读取通讯录
	public void ReadPhonebookFromDb(){
		
		// The old list is cleared before a new one replaces it, so readers of
		// UserMethod.phonebookList see a fresh list rather than one being appended to.
		UserMethod.clearPhoneBookListNoLock();
		UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
		// ReadQun runs first, so the chat-group entry is already in the list when the final sort
		// below runs.
		ReadQun();
		PhoneBookGroup_table group_tb = new PhoneBookGroup_table(ctx);
		// Rows arrive grouped by type and then by unit name; the PinyinUtil call afterwards
		// reorders the list by getunitName.
		String orderStr = PhoneBookGroup_table.TYPE + "," + PhoneBookGroup_table.UNIT_NAME;
		Cursor c = group_tb.QueryOrderBy(orderStr);
		if(c != null) {
			if(c.getCount() > 0) {
				  //游标移动到第一项
		        c.moveToFirst();
	        	do{
	        		PhoneBookGroupBean group = new PhoneBookGroupBean();
	        		//将一条记录加入列表
	        		group.setunitId(c.getString(c.getColumnIndex(PhoneBookGroup_table.UNIT_ID)));
	        		group.setOrgId(c.getString(c.getColumnIndex(PhoneBookGroup_table.ORG_ID)));
	        		group.setOrgName(c.getString(c.getColumnIndex(PhoneBookGroup_table.ORG_NAME)));
	        		group.setunitName(c.getString(c.getColumnIndex(PhoneBookGroup_table.UNIT_NAME)));
	        		group.setUnitVersion(c.getInt(c.getColumnIndex(PhoneBookGroup_table.UNIT_VERSION)));
	        		group.setGroup_type(c.getInt(c.getColumnIndex(PhoneBookGroup_table.TYPE)));
	        		// Members are read while the group cursor is still open, so each row opens and
	        		// closes its own member cursor.
	        		group.setMember_list(ReadMemberfromDb(group));
	        		group.setManagerId(c.getString(c.getColumnIndex(PhoneBookGroup_table.MANAGER_ID)));
	        		UserMethod.phonebookList.add(group);
	        		
	        	}while(c.moveToNext());
	        	// Runs only when the group table had rows; with an empty table the list keeps only
	        	// the chat-group entry, if any.
	        	PinyinUtil.orderByPinYin(UserMethod.phonebookList ,"method", "getunitName");
			}
			
			// Cursor and table are closed only when the query returned a cursor.
			c.close();
			group_tb.closeDb();
		}
	}
	
	//从数据里面读某个部门的信息
	public List<PhoneBookItemBean> ReadMemberfromDb(PhoneBookGroupBean group){
		DesUtils des = null;
		// If DesUtils cannot be built, des stays null and every mobile is taken from the table as
		// stored.
		try{
			des = new DesUtils(); //new 一个des
		}catch(Exception e){
			e.printStackTrace();
		}
		
		List<PhoneBookItemBean> items = new ArrayList<PhoneBookItemBean>();
			// Class groups: teachers come first in row order and are not sorted.
			if(group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(ctx);
				Cursor t_cur = t_t.QueryBy(PhoneBookTeacher_Table.GROUP_ID ,group.getunitId());
				if(t_cur.getCount() > 0) {
					t_cur.moveToFirst();
					do{
						PhoneBookItemBean info = new PhoneBookItemBean();	 
				 	    info.setAccountId(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.ACCOUNT_ID)));
				 	    // Teacher rows in a class get fixed values for connector flag "1", contact
				 	    // order 1, student id "0" and an empty student name, set below.
				 	    info.setConnectorFlag("1");
				 	    info.setConnectorId(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.TEACHER_ID)));
				 	    info.setName(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.NAME))); //username
				 	    
				 	    if(des != null)
				 	    try {
							// A value that fails to decrypt is kept as stored rather than dropping
							// the contact.
							info.setMobile(des.decrypt(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.MOBILE))));
						} catch (Exception e) {
			 	    		info.setMobile(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.MOBILE)));
							e.printStackTrace();
						}
				 	    else
				 	    	info.setMobile(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.MOBILE)));
				 	    
				 	    info.setLxrOrder(1);
				 	    info.setStudentId("0");
				 	    info.setStudentName("");
				 	    info.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
				 	    info.setFace_url(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.FACE_URL)));
				 	    info.selectFlag = 0;
				 	    info.setGroupId(t_cur.getString(t_cur.getColumnIndex(PhoneBookTeacher_Table.GROUP_ID)));
				 	    items.add(info);
					}while(t_cur.moveToNext());
				}
				t_cur.close();
				
				List<PhoneBookItemBean> parentItems = new ArrayList<PhoneBookItemBean>();
				PhoneBookUser_Table u_t = new PhoneBookUser_Table(ctx);
				// Rows come in descending account id, but the two sorts below decide the final
				// order.
				Cursor c = u_t.QueryBy(PhoneBookUser_Table.GROUP_ID, group.getunitId() ,PhoneBookUser_Table.ACCOUNT_ID+ " desc");
				if(c.getCount()>0){
					//游标移动到第一项
			        c.moveToFirst();
		        	do{
		        		PhoneBookItemBean info = new PhoneBookItemBean();
		        		//将一条记录加入列表
		        		info.setAccountId(          c.getString(c.getColumnIndex(PhoneBookUser_Table.ACCOUNT_ID)));
		        		info.setConnectorFlag(      c.getString(c.getColumnIndex(PhoneBookUser_Table.CONNECTOR_FLAG)));
		        		info.setConnectorId(        c.getString(c.getColumnIndex(PhoneBookUser_Table.CONNECTOR_ID)));
		        		info.setName(               c.getString(c.getColumnIndex(PhoneBookUser_Table.NAME))); //username
		        		if(des != null)
		        			try {
		        				info.setMobile(des.decrypt(c.getString(c.getColumnIndex(PhoneBookUser_Table.MOBILE))));
		 			    	} catch (Exception e) {
		 			    		info.setMobile(c.getString(c.getColumnIndex(PhoneBookUser_Table.MOBILE)));
		 						e.printStackTrace();
		 					}
		 			    else
		 			    	info.setMobile(c.getString(c.getColumnIndex(PhoneBookUser_Table.MOBILE)));
		        		
		        		info.setLxrOrder(c.getInt(c.getColumnIndex(PhoneBookUser_Table.LXY_ORDER)));
		        		info.setStudentId(          c.getString(c.getColumnIndex(PhoneBookUser_Table.STUDENT_ID)));
		        		info.setStudentName(        c.getString(c.getColumnIndex(PhoneBookUser_Table.STUDENT_NAME)));
		        		info.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
		        		info.setFace_url(      c.getString(c.getColumnIndex(PhoneBookUser_Table.FACE_URL)));
		        		info.selectFlag = 0;
		        		info.setGroupId(c.getString(c.getColumnIndex(PhoneBookUser_Table.GROUP_ID)));
		        		parentItems.add(info);
		        	}while(c.moveToNext());
				}

				// Ordered by student name through PinyinUtil first. The stable Collections.sort
				// with nouserComparator then moves members with an account ahead of those without
				// while keeping that name order inside each half.
				PinyinUtil.orderByPinYin(parentItems, "method" ,"getStudentName");
				Collections.sort(parentItems, nouserComparator);
				
				// Parents are appended after the class's teachers, so teachers always lead a class
				// group.
				items.addAll(parentItems);
				c.close();
				u_t.closeDb();
			}
			else if(group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT) {
				List<PhoneBookItemBean> unitMemberItems = new ArrayList<PhoneBookItemBean>();
				PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(ctx);
				Cursor c = t_t.QueryBy(PhoneBookTeacher_Table.GROUP_ID,group.getunitId(),PhoneBookTeacher_Table.ACCOUNT_ID+ " desc");

				if(c.getCount() > 0) {
					c.moveToFirst();
		        	do{
		        		PhoneBookItemBean info = new PhoneBookItemBean();	 
		        		info.setAccountId(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.ACCOUNT_ID)));
		        		info.setConnectorId(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.TEACHER_ID)));
		        		info.setName(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.NAME))); //username
		        		if(des != null)
		        			try {
		 			    		info.setMobile(des.decrypt(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.MOBILE))));
		 			    	} catch (Exception e) {
		 			    		info.setMobile(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.MOBILE)));
		 						e.printStackTrace();
		 					}
		 			    else
		 			    	info.setMobile(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.MOBILE)));
		        		
		        		info.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
		        		info.setFace_url(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.FACE_URL)));
		        		info.setGroupId(c.getString(c.getColumnIndex(PhoneBookTeacher_Table.GROUP_ID)));
		        		info.selectFlag = 0;
		        		unitMemberItems.add(info);
		        	}while(c.moveToNext());
				}
				
				PinyinUtil.orderByPinYin(unitMemberItems, "method" ,"getName");
				Collections.sort(unitMemberItems, nouserComparator);
				items.addAll(unitMemberItems);
				c.close();
				t_t.closeDb();
			}
			else{
				// Every other group type reads the whole friend table without filtering by group
				// id; friends have no mobile and connector id "0".
				PhoneBookFriend_Table f_t = new PhoneBookFriend_Table(ctx);
				Cursor c = f_t.Query();

				if(c.getCount()>0){
					//游标移动到第一项
					c.moveToFirst();
		        	do{
		        		PhoneBookItemBean info = new PhoneBookItemBean();	 
		        		info.setAccountId(c.getString(c.getColumnIndex(PhoneBookFriend_Table.ACCOUNT)));
		        		info.setConnectorId("0");
		        		info.setName(c.getString(c.getColumnIndex(PhoneBookFriend_Table.NICKNAME))); //username
		        		info.setMobile("");
		        		info.setTeacheFlag(PhoneBookItemBean.FLAG_OTHER);
		        		info.setFace_url(c.getString(c.getColumnIndex(PhoneBookFriend_Table.IMAGURL)));
		        		info.setGroupId(c.getString(c.getColumnIndex(PhoneBookFriend_Table.GROUPID)));
		        		info.selectFlag = 0;
		        		info.setSex(c.getInt(c.getColumnIndex(PhoneBookFriend_Table.SEX)));
		        		items.add(info);
		        	}while(c.moveToNext());
				}
				c.close();
				f_t.closeDb();
			}
		return items;
	}
	
	//从服务器获取班级信息
	public void ReadClistListFromNet(){

		UserBean user = UserMethod.getLoginUser(ctx);
		YBT_GetClassListRequest request = new YBT_GetClassListRequest(ctx , GETCLASSLIST ,user.account_id , user.Web_id);
		request.setIcallback(this);
		request.sendRequest("get" , false);
	}
	//读取群组加入通讯录
	public void ReadQun(){
		MessageMainpageTable tb = new MessageMainpageTable(ctx);
		Cursor c = tb.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "3");
		
		if(c.getCount() > 0 ) {
        	PhoneBookGroupBean group = new PhoneBookGroupBean();
        	group.setGroup_type(PhoneBookGroup_table.GROUP_QUN);
        	group.setunitName("群组");
        	group.setunitId("-1");
        	group.setOrgId("-1");
        	group.setOrgName("群组");
        	group.setManagerId("-1");

			c.moveToFirst();
		  
			do{
			    		
			        	PhoneBookItemBean item = new PhoneBookItemBean();
			        	// The message id is stored as the member's account id, and each member
			        	// gets connector id "-1".
			        	item.setAccountId(c.getString(c.getColumnIndex(MessageMainpageTable.MESSAGE_ID)));
			        	item.setConnectorId("-1");
			        	item.setName(c.getString(c.getColumnIndex(MessageMainpageTable.MESSAGE_NAME)));
			        	group.addMember(item);
			 }while(c.moveToNext());

           // Creates the list when needed because this also runs right after DeletePhoneBook on
           // the network path.
           if(UserMethod.phonebookList == null)
        	   UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
     	   UserMethod.phonebookList.add(group);
		}
		
		c.close();
		tb.closeDb();
	}	
	

	public void ReadUnitListFromDb() {
		if(UserMethod.phonebookList == null)
			return;
	}
	
	//从服务器获取通讯录信息
	public void ReadUnitListFromNet()
	{

		UserBean user = UserMethod.getLoginUser(ctx);
		YBT_GetUnitListRequest request = new YBT_GetUnitListRequest(ctx , GETUNITLIST,user.account_id, user.Web_id);
		request.setIcallback(this);
		request.sendRequest("post", false);
	}
	
	public void ReadFriendFromNet(){
		UserBean user = UserMethod.getLoginUser(ctx);
		YBT_GetFriendListRequest request = new YBT_GetFriendListRequest(ctx , GETFRIENDLIST,user.account_id);
		request.setIcallback(this);
		request.sendRequest("post", false);		
	}
	
	
	//删除所有通讯录
	public void DeletePhoneBook(){
		UserMethod.superClearPhoneBookList();
		PhoneBookGroup_table g_tb = new PhoneBookGroup_table(ctx);
		g_tb.removeAll();
		g_tb.closeDb();
		PhoneBookTeacher_Table teacher_tb = new PhoneBookTeacher_Table(ctx);
		teacher_tb.removeAll();
		teacher_tb.closeDb();
		
		PhoneBookUser_Table user_tb = new PhoneBookUser_Table(ctx);
		user_tb.removeAll();
		user_tb.closeDb();
		
		PhoneBookFriend_Table f_tb = new PhoneBookFriend_Table(ctx);
		f_tb.removeAll();
		f_tb.closeDb();
	}

	/**
	 * Entry point of a pass; the network path ends in the callbacks, not here.
	 */
	public void run(){
		if(bLock ){
			try{
				// Blocks until a permit is free, so passes that share UserMethod.semp run one
				// after another.
				UserMethod.semp.acquire();
				YBTLog.d("ybt-lock", "加锁");
			}catch (InterruptedException e) { 
				YBTLog.d("ybt-lock", "解锁");
				// On interrupt it waits again without interruption, so the pass still holds a
				// permit when it later releases one.
				UserMethod.semp.acquireUninterruptibly();
				e.printStackTrace();
			}
		}
		
		if(hander != null){
			Message msg = new Message();
			msg.what = beginMsg;
			msg.obj = tag;
			hander.sendMessage(msg);
		}
		
		// The half-day check can force a network pass even when the caller asked for the tables,
		// but it never cancels one the caller asked for.
		if(bGetFromNet()){
			bNetFlush = true;
		}
		
		
		if(this.bNetFlush){
			ReadClistListFromNet(); //网络同步通讯录
		}else{
			YBTLog.d("ybt-lock", "ReadPhonebookFromDb2");
			// With an existing list and no bDbFlush, the in-memory list is reused and the tables
			// are not read.
			if(UserMethod.phonebookList == null || this.bDbFlush){
				ReadPhonebookFromDb();// 从数据库获取通讯录
			}
			YBTLog.d("ybt-lock", "ReadPhonebookFromDb");
			
			if(hander != null){
				Message msg = new Message();
				msg.what = endMsg;
				msg.obj = tag;
				hander.sendMessage(msg);
			}
			// Released here only on the table path; on the network path the permit stays held
			// until the friend-list callback.
			if(bLock){
				UserMethod.semp.release();
				YBTLog.d("ybt-lock", "解锁");
			}
		}
		// Thread.run has nothing to do here because no Runnable was given to the Thread
		// constructor.
		super.run();
	}
	
	/**
	 * Gives back one permit of UserMethod.semp when bLock is true; the log line is written either
	 * way.
	 */
	public void destroy(){
		YBTLog.d("ybt-lock", "解锁");
		if(bLock)
			UserMethod.semp.release();
	}
	
	
	// 有账号的成员排在没有账号的成员前面
	private Comparator nouserComparator = new Comparator(){
		@Override
		public int compare(Object object1, Object object2) {
			int result = 0;
			if(object1 instanceof PhoneBookItemBean && object2 instanceof PhoneBookItemBean){
				PhoneBookItemBean item1 = (PhoneBookItemBean)object1;
				PhoneBookItemBean item2 = (PhoneBookItemBean)object2;
				boolean isNouser1 = false;
				boolean isNouser2 = false;
				
				String id1 = item1.getAccountId();
				String id2 = item2.getAccountId();
				if(id1 == null || id1.length() <= 0 || id1.equals("0")){
					isNouser1 = true;
				}
				if(id2 == null || id2.length() <= 0 || id2.equals("0")){
					isNouser2 = true;
				}
				
				// Reaching 1 needs item1 without an account and item2 with one; every other
				// combination except (account, no account) gives 0.
				if(!isNouser1 || isNouser2){
					if(!isNouser1 && isNouser2)
						result = -1;
					else
						result = 0;
				}else{
					result = 1;
				}
			}
			return result;
		}
	};

	/**
	 * Turns the class-list response into class groups and stores them in memory and in the group,
	 * teacher and user tables. It then records the sync time.
	 */
	public void WriteClassListResult2Db(YBT_GetClassListResult result){
		//广播通知消息列表更新
	    String action = "cn.solvitia.nm.app.fragment.message.MessageFragment.QunChangeReciver";
        Intent intent = new Intent();
        intent.setAction(action);//action与接收器相同
        ctx.sendBroadcast(intent);  
		
		DesUtils des = null;
		try{
			des = new DesUtils(); //new 一个des
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Group rows store their type as this string.
		String type = String.valueOf(PhoneBookGroup_table.GROUP_CLASS);
		
		List<ContentValues> teacher_item_values = new ArrayList<ContentValues>();
		List<ContentValues> user_item_values = new ArrayList<ContentValues>();
		
		PhoneBookGroup_table group_table = new PhoneBookGroup_table(ctx);
		
		if(UserMethod.phonebookList == null)
			UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
		
		// With no units nothing is added, but the sync time at the end is still saved.
		if(result.classlist.units != null){
			for(final YBT_GetClassListResult.ClassInfo oneclass : result.classlist.units){
				PhoneBookGroupBean group = new PhoneBookGroupBean();
				group.setunitId(oneclass.unitId);
				group.setunitName(oneclass.unitName);
				group.setOrgId(oneclass.orgId);
				group.setOrgName(oneclass.orgName);
				group.setUnitVersion(oneclass.unitVersion);
				group.setGroup_type(PhoneBookGroup_table.GROUP_CLASS);
				group.setManagerId(oneclass.managerTeacherId);
				
				ContentValues group_value = new ContentValues();
				group_value.put(PhoneBookGroup_table.UNIT_ID, group.getunitId());
				group_value.put(PhoneBookGroup_table.UNIT_NAME, group.getunitName());
				group_value.put(PhoneBookGroup_table.UNIT_VERSION , Integer.valueOf(oneclass.unitVersion));
				group_value.put(PhoneBookGroup_table.ORG_ID, group.getOrgId());
				group_value.put(PhoneBookGroup_table.ORG_NAME, group.getOrgName());
				group_value.put(PhoneBookGroup_table.TYPE , type);
				group_value.put(PhoneBookGroup_table.MANAGER_ID , group.getManagerId());
				group_table.insert(group_value);
				
				// The class manager is stored as a teacher only when the account id is non-empty
				// and not "0"; otherwise any entry for them comes only from the teacher list.
				if(oneclass.managerAccountId != null && oneclass.managerAccountId.length() != 0 && !oneclass.managerAccountId.equals("0")){
					PhoneBookItemBean manager = new PhoneBookItemBean();
					manager.setName(oneclass.managerTeacherName);
					manager.setMobile(oneclass.managerTeacherMob);
					manager.setConnectorId(oneclass.managerTeacherId);
					manager.setAccountId(oneclass.managerAccountId);
					manager.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
					manager.setGroupId(group.getunitId());
					manager.setFace_url(oneclass.managerImageUrl);

					group.addMember(manager);
					ContentValues manager_value = new ContentValues();
					manager_value.put(PhoneBookTeacher_Table.ACCOUNT_ID, manager.getAccountId());
					manager_value.put(PhoneBookTeacher_Table.GROUP_ID, group.getunitId());
					manager_value.put(PhoneBookTeacher_Table.FACE_URL, manager.getFace_url());
					if(des != null)
						try {
							// The table gets the encrypted mobile while the in-memory bean keeps
							// the plain one; encryption failure stores the plain value.
							manager_value.put(PhoneBookTeacher_Table.MOBILE , des.encrypt(oneclass.managerTeacherMob));
						} catch (Exception e) {
							manager_value.put(PhoneBookTeacher_Table.MOBILE , manager.getMobile());
							e.printStackTrace();
						}
					else
						manager_value.put(PhoneBookTeacher_Table.MOBILE , manager.getMobile());
					manager_value.put(PhoneBookTeacher_Table.NAME , manager.getName());
					manager_value.put(PhoneBookTeacher_Table.VERSION , manager.getVersion());
					manager_value.put(PhoneBookTeacher_Table.TEACHER_ID, manager.getConnectorId());
					teacher_item_values.add(manager_value);
				}
				
				if(oneclass.unitTeachers != null){
					for(final YBT_GetClassListResult.TeacherInfo t : oneclass.unitTeachers){
						// Logs each teacher name to logcat under the tag "devtag".
						Log.i("devtag", "teacher:"+t.teacherName);
						PhoneBookItemBean info3 = new PhoneBookItemBean();
						info3.setConnectorId(t.teacherId);
						info3.setMobile(t.teacherMob);
						info3.setName(t.teacherName);
						info3.setVersion(t.teacherVersion);
						info3.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
						info3.setAccountId(t.teacherAccountId);
						info3.setFace_url(t.teacherImageUrl);
						info3.setGroupId(group.getunitId());
					    info3.selectFlag = 0;
						group.addMember(info3);
						
						ContentValues item_value = new ContentValues();
						item_value.put(PhoneBookTeacher_Table.ACCOUNT_ID, t.teacherAccountId);
						item_value.put(PhoneBookTeacher_Table.GROUP_ID, group.getunitId());
						item_value.put(PhoneBookTeacher_Table.FACE_URL, t.teacherImageUrl);
						if(des != null)
							try {
								item_value.put(PhoneBookTeacher_Table.MOBILE , des.encrypt(t.teacherMob));
							} catch (Exception e) {
								item_value.put(PhoneBookTeacher_Table.MOBILE , t.teacherMob);
								e.printStackTrace();
							}
						else
							item_value.put(PhoneBookTeacher_Table.MOBILE , t.teacherMob);
						item_value.put(PhoneBookTeacher_Table.NAME , t.teacherName);
						item_value.put(PhoneBookTeacher_Table.VERSION , t.teacherVersion);
						item_value.put(PhoneBookTeacher_Table.TEACHER_ID, t.teacherId);
						teacher_item_values.add(item_value);
					}
				}
				
				if(oneclass.unitPersons != null){
					for(final YBT_GetClassListResult.StudentInfo s : oneclass.unitPersons){
						// Each student yields up to two contacts: the first contact with contact
						// order 1 and the second with order 2. A contact is skipped when its id is
						// null or empty, so a student can add zero, one or two rows.
						if(s.connectorId != null && s.connectorId.length() > 0){
							PhoneBookItemBean info1 = new PhoneBookItemBean();
							info1.setConnectorId(s.connectorId);
							info1.setMobile(s.connectorMob);
							info1.setName(s.connectorName);
							info1.setConnectorFlag(s.connectorFlag);
							info1.setStudentId(s.studentId);
							info1.setStudentName(s.studentName);
							info1.setGroupId(group.getunitId());
							info1.setVersion(s.connectorVersion);
							info1.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
							info1.setAccountId(s.connectorAccountId);
							info1.setLxrOrder(1);
							info1.setFace_url(s.connectorImageUrl);
							info1.setConnectorFlag(s.connectorFlag);
							info1.setGroupId(group.getunitId());
							 info1.selectFlag = 0;
							group.addMember(info1);
							
							ContentValues item_value = new ContentValues();
							item_value.put(PhoneBookUser_Table.ACCOUNT_ID, s.connectorAccountId);
							item_value.put(PhoneBookUser_Table.GROUP_ID, group.getunitId());
							item_value.put(PhoneBookUser_Table.FACE_URL, s.connectorImageUrl);
							if(des != null)
								try {
									item_value.put(PhoneBookUser_Table.MOBILE , des.encrypt(s.connectorMob));
								} catch (Exception e) {
									item_value.put(PhoneBookUser_Table.MOBILE , s.connectorMob);
									e.printStackTrace();
								}
							else
								item_value.put(PhoneBookUser_Table.MOBILE , s.connectorMob);
							item_value.put(PhoneBookUser_Table.NAME , s.connectorName);
							item_value.put(PhoneBookUser_Table.VERSION , s.connectorVersion);
							item_value.put(PhoneBookUser_Table.CONNECTOR_ID, s.connectorId);
							item_value.put(PhoneBookUser_Table.CONNECTOR_FLAG, s.connectorFlag);
							item_value.put(PhoneBookUser_Table.STUDENT_ID, s.studentId);
							item_value.put(PhoneBookUser_Table.LXY_ORDER, Integer.valueOf(1));
							item_value.put(PhoneBookUser_Table.STUDENT_NAME, s.studentName);
							user_item_values.add(item_value);
						}
						
						if(s.connector2Id != null && s.connector2Id.length() > 0){		
							PhoneBookItemBean info2 = new PhoneBookItemBean();
							info2.setConnectorId(s.connector2Id);
							info2.setMobile(s.connector2Mob);
							info2.setName(s.connector2Name);
							info2.setConnectorFlag(s.connector2Flag);
							info2.setStudentId(s.studentId);
							info2.setStudentName(s.studentName);
							info2.setVersion(s.connector2Version);
							info2.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
							info2.setLxrOrder(2);
							info2.setFace_url(s.connector2ImageUrl);
							info2.setGroupId(group.getunitId());
							 info2.selectFlag = 0;
							info2.setAccountId(s.connector2AccountId);
							group.addMember(info2);
							
							ContentValues item_value = new ContentValues();
							item_value.put(PhoneBookUser_Table.ACCOUNT_ID, s.connector2AccountId);
							item_value.put(PhoneBookUser_Table.GROUP_ID, group.getunitId());
							item_value.put(PhoneBookUser_Table.FACE_URL, s.connector2ImageUrl);
							
							if(des != null)
								try {
									item_value.put(PhoneBookUser_Table.MOBILE , des.encrypt(s.connector2Mob));
								} catch (Exception e) {
									item_value.put(PhoneBookUser_Table.MOBILE , s.connector2Mob);
									e.printStackTrace();
								}
							else
								item_value.put(PhoneBookUser_Table.MOBILE , s.connector2Mob);
							
							item_value.put(PhoneBookUser_Table.NAME , s.connector2Name);
							item_value.put(PhoneBookUser_Table.VERSION , s.connector2Version);
							item_value.put(PhoneBookUser_Table.CONNECTOR_ID, s.connector2Id);
							item_value.put(PhoneBookUser_Table.CONNECTOR_FLAG, s.connector2Flag);
							item_value.put(PhoneBookUser_Table.STUDENT_ID, s.studentId);
							item_value.put(PhoneBookUser_Table.LXY_ORDER, Integer.valueOf(2));
							item_value.put(PhoneBookUser_Table.STUDENT_NAME, s.studentName);
							user_item_values.add(item_value);
						}
					}
				}
				// Example: a class with a real manager, two teachers and three students, each with
				// both contacts, adds 3 teacher rows and 6 user rows and puts 9 members on its
				// group.
				UserMethod.phonebookList.add(group);
			}
		}
		
		// Member rows are written in two batches after all classes are processed; group rows were
		// inserted one at a time inside the loop.
		PhoneBookUser_Table u_t = new PhoneBookUser_Table(ctx);
		u_t.muliteInsert(user_item_values);
		PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(ctx);
		t_t.muliteInsert(teacher_item_values);
		
		u_t.closeDb();
		t_t.closeDb();
		// Marks this half-day as synced; later steps of the chain save the time again on their own
		// success.
		setNetFlushTime(); //同步成功
	}
	//插入部门信息
	public void WriteUnitListResult2Db(YBT_GetUnitListResult result){
		
		if(result.units.resultCode.equals("1")){
		
			DesUtils des = null;
			try{
				des = new DesUtils(); //new 一个des
			}catch(Exception e){
				e.printStackTrace();
			}
			
			List<ContentValues> teacher_item_values = new ArrayList<ContentValues>();
			
			String type = String.valueOf(PhoneBookGroup_table.GROUP_UNIT);
			PhoneBookGroup_table group_table = new PhoneBookGroup_table(ctx);
			if(UserMethod.phonebookList == null)
				UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
			
			for(final YBT_GetUnitListResult.School_unit u : result.units.units){
				PhoneBookGroupBean group = new PhoneBookGroupBean();
				group.setunitId(u.unitId);
				group.setunitName(u.unitName);
				group.setUnitVersion(u.unitVersion);
				group.setOrgId(u.orgId);
				group.setOrgName(u.orgName);
				group.setGroup_type(PhoneBookGroup_table.GROUP_UNIT);
				
				ContentValues group_value = new ContentValues();
				group_value.put(PhoneBookGroup_table.UNIT_ID, group.getunitId());
				group_value.put(PhoneBookGroup_table.UNIT_NAME, group.getunitName());
				group_value.put(PhoneBookGroup_table.UNIT_VERSION , Integer.valueOf(u.unitVersion));
				group_value.put(PhoneBookGroup_table.ORG_ID, group.getOrgId());
				group_value.put(PhoneBookGroup_table.ORG_NAME, group.getOrgName());
				group_value.put(PhoneBookGroup_table.TYPE , type);
				// Department group rows carry no manager id, unlike class groups.
				group_table.insert(group_value);
				
				for(final YBT_GetUnitListResult.Teacher t : u.unitPersons) {
					PhoneBookItemBean item = new PhoneBookItemBean();
					  item.setConnectorId(t.teacherId);
					  item.setMobile(t.teacherMob);
					  item.setName(t.teacherName);
					  item.setVersion(t.teacherVersion);
					  item.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
					  item.setFace_url(t.teacherImageUrl);
					  item.setAccountId(t.teacherAccountId);
					  item.setGroupId(group.getunitId());
					  item.selectFlag = 0;
					  group.addMember(item);
					  
					  ContentValues item_value = new ContentValues();
					  item_value.put(PhoneBookTeacher_Table.ACCOUNT_ID , t.teacherAccountId);
					  item_value.put(PhoneBookTeacher_Table.GROUP_ID, group.getunitId());
					  item_value.put(PhoneBookTeacher_Table.FACE_URL , t.teacherImageUrl);
					  if(des != null)
					  try {
						   item_value.put(PhoneBookTeacher_Table.MOBILE , des.encrypt(t.teacherMob));
						 } catch (Exception e) {
							   item_value.put(PhoneBookTeacher_Table.MOBILE , t.teacherMob);
							   e.printStackTrace();
						 }
					  else
						   item_value.put(PhoneBookTeacher_Table.MOBILE , t.teacherMob);
					  item_value.put(PhoneBookTeacher_Table.NAME , t.teacherName);
					  item_value.put(PhoneBookTeacher_Table.VERSION , t.teacherVersion);
					  item_value.put(PhoneBookTeacher_Table.TEACHER_ID, t.teacherId);
					  
					  teacher_item_values.add(item_value);
				}
				
				UserMethod.phonebookList.add(group);			
			}
			
			PhoneBookTeacher_Table t_t = new PhoneBookTeacher_Table(ctx);
			// All department teachers across every unit go into the teacher table in one batch.
			t_t.muliteInsert(teacher_item_values);
			t_t.closeDb();
			setNetFlushTime(); //同步成功
		}
	}
	
	//插入好友信息
	public void WriteFriendListResult2Db(YBT_GetFriendListResult result){
		if(result.data.resultCode == 1){
			
			List<ContentValues> Friend_item_values = new ArrayList<ContentValues>();
			String type = String.valueOf(PhoneBookGroup_table.GROUP_OTHER);
			PhoneBookGroup_table group_table = new PhoneBookGroup_table(ctx);
			if(UserMethod.phonebookList == null)
				UserMethod.phonebookList = new ArrayList<PhoneBookGroupBean>();
			
			// The friend group always uses unit id "0" and version 0, and each friend row points
			// to that id.
			PhoneBookGroupBean group = new PhoneBookGroupBean();
			group.setunitId("0");
			group.setunitName("我的好友");
			group.setUnitVersion(0);
			group.setOrgId("0");
			group.setOrgName("我的好友");
			group.setGroup_type(PhoneBookGroup_table.GROUP_OTHER);
		
			ContentValues group_value = new ContentValues();
			group_value.put(PhoneBookGroup_table.UNIT_ID, group.getunitId());
			group_value.put(PhoneBookGroup_table.UNIT_NAME, group.getunitName());
			group_value.put(PhoneBookGroup_table.UNIT_VERSION ,0);
			group_value.put(PhoneBookGroup_table.ORG_ID, group.getOrgId());
			group_value.put(PhoneBookGroup_table.ORG_NAME, group.getOrgName());
			group_value.put(PhoneBookGroup_table.TYPE , type);
			group_table.insert(group_value);
				
			for(final YBT_GetFriendListResult.Friend t : result.data.friendDatas) {
				PhoneBookItemBean item = new PhoneBookItemBean();
			    item.setConnectorId("0");
			    // Friends carry no mobile, so nothing passes through DesUtils here.
			    item.setMobile("");
				item.setName(t.friendNickName);
				item.setVersion(t.version);
				item.setTeacheFlag(PhoneBookItemBean.FLAG_OTHER);
				item.setFace_url(t.friendImageUrl);
				item.setAccountId(t.friendAccountId);
				item.setGroupId(group.getunitId());
				item.setSex(t.sex);
				item.selectFlag = 0;
				group.addMember(item);
				  
				ContentValues item_value = new ContentValues();
				item_value.put(PhoneBookFriend_Table.ACCOUNT , t.friendAccountId);
				item_value.put(PhoneBookFriend_Table.GROUPID, group.getunitId());
				item_value.put(PhoneBookFriend_Table.IMAGURL , t.friendImageUrl);
				item_value.put(PhoneBookFriend_Table.NICKNAME , t.friendNickName);
				item_value.put(PhoneBookFriend_Table.VERSION , t.version);
				item_value.put(PhoneBookFriend_Table.SEX , t.sex);
			  
				Friend_item_values.add(item_value);
			}
				
			UserMethod.phonebookList.add(group);			
			PhoneBookFriend_Table t_t = new PhoneBookFriend_Table(ctx);
			t_t.muliteInsert(Friend_item_values);
			t_t.closeDb();
			//把最后一次同步成功时间保存起来
			setNetFlushTime();
		}
	}
	@Override
	public void onSuccessResult(HttpResultBase result) {
		UserBean user = UserMethod.getLoginUser(ctx);
		int callid = result.getCallid();
		
		if(callid == GETCLASSLIST){
			// Order matters: the tables and list are emptied first, then the chat-group entry is
			// rebuilt, then the class data is written. Otherwise old rows would remain beside the
			// new ones.
			DeletePhoneBook(); //先清空
			ReadQun();
			WriteClassListResult2Db((YBT_GetClassListResult)result);
			// User types 0 and 9 also fetch departments; every other type goes straight to
			// friends.
			if(user.UserType == 0 || user.UserType == 9){
				ReadUnitListFromNet(); //查取
			}else{
				ReadFriendFromNet();
			}
				
		}
		else if(callid == GETUNITLIST){
			WriteUnitListResult2Db((YBT_GetUnitListResult)result);
			// Friends are requested even when the department response code was not "1".
			ReadFriendFromNet();
		}else if(callid == GETFRIENDLIST){
			WriteFriendListResult2Db((YBT_GetFriendListResult)result);
			// Rereads the tables into a fresh list, so the in-memory groups get the sorted member
			// order and decrypted mobiles of the table path.
			ReadPhonebookFromDb(); //从数据库读
			if(hander != null){
				Message msg = new Message();
				msg.obj = tag;
				msg.what = endMsg;
				hander.sendMessage(msg);
			}
			YBTLog.d("ybt-lock", "解锁");
			// Ends a network pass: this release pairs with the acquire in run() for the same
			// instance.
			if (bLock) {
				UserMethod.semp.release();
			}
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		
	}
	
	@Override
	public void onFailResult(HttpResultBase result) {
		final int callid = result.getCallid();
		if(callid == GETCLASSLIST){
			UserBean user = UserMethod.getLoginUser(ctx);
			if(user.UserType == 0 || user.UserType == 9){
				ReadUnitListFromNet(); //查取
			}else{
				ReadFriendFromNet();
			}
		}else if(callid == GETUNITLIST){
			ReadFriendFromNet();
		}else if(callid == GETFRIENDLIST){
			// A failed friend request ends the pass without rereading the tables; the list keeps
			// whatever earlier steps put into it.
			if(hander != null){
				Message msg = new Message();
				msg.what = endMsg;
				msg.obj = tag;
				hander.sendMessage(msg);
			}
			YBTLog.d("ybt-lock", "解锁");
			if (bLock) {
				UserMethod.semp.release();
			}
		}
	}
	
	@Override
	public void onStopResult(int callid, Object tag) {
		
		
	}
	
}
