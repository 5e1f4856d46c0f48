/*
 * Runs an Android Service whose background thread works through a shared static queue of
 * NoticeTask objects, reading and writing received and sent notices in local tables or fetching
 * them over HTTP. onStartCommand starts the thread once, and run scans the queue every 200 ms,
 * handing runnable tasks to doTask. Database reads and writes finish on that thread and post their
 * result through the handler nhandle. Network requests carry the task as their tag and come back
 * through onSuccessResult, which records the highest notice id in LastFlushNoticeId_Table before
 * posting. The handler passes each result to the task's getFrom().handleNotice and marks the task
 * SUCCESS, so the next scan drops it.
 */
package cn.solvitia.nm.app.activity.notice.receive.model;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.YBT_GetNoticeListRequest;
import cn.solvitia.nm.app.activity.notice.YBT_GetNoticeListResult;
import cn.solvitia.nm.app.activity.notice.receive.YBT_GetReceiveNoticeRequest;
import cn.solvitia.nm.app.activity.notice.receive.YBT_GetReceiveNoticeResult;
import cn.solvitia.nm.app.db.LastFlushNoticeId_Table;
import cn.solvitia.nm.app.db.ReceiveNotice_Table;
import cn.solvitia.nm.app.db.SendNotice_Table;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public class NoticeModel extends Service implements ResultInterface,Runnable {
	/**
	 * Shared between newTask callers and the polling thread; both lock on this list itself, and
	 * doTask also runs while that lock is held.
	 */
	private static ArrayList<NoticeTask> allTask = new ArrayList<NoticeTask>();
	/**
	 * Read by the loop in run, set true by onStartCommand and false by onDestroy; volatile so the
	 * loop sees the change from another thread.
	 */
	public static volatile boolean isRun = false;
	/**
	 * Call ids passed to the requests and matched against getCallid in onSuccessResult, which uses
	 * them to cast the result to the right type.
	 */
	public final int GETLISTID = 1;
	public final int GETSENDLISTID = 2;


	/**
	 * May be called from any thread; the lock keeps the add from interleaving with the iteration
	 * in run.
	 */
	public static void newTask(NoticeTask task) {
		synchronized (NoticeModel.allTask) {
			NoticeModel.allTask.add(task);
		}
	}
	
	private YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct getReceiveNoticeFromDb(int NotifyMsgId){
		return null;
	}

	


	// 从数据库当中获取 收到的公告列表
	private List<NoticeItemBean> getReceiveNoticeListFromDb(int FromNotifyMsgId,
			int pageSize) {
		// FromNotifyMsgId works as a cursor: 0 selects every row, otherwise only rows with a
		// smaller id, newest first. For example 50 yields ids 49, 48 and so on in descending
		// order.
		ReceiveNotice_Table table = new ReceiveNotice_Table(
				getApplicationContext());

		String sql;
		if (FromNotifyMsgId == 0) { // 游标(FromNotifyMsgId)为0时查询全部公告
			sql = "select " + ReceiveNotice_Table.NOTIFYMSGID + ","
					+ ReceiveNotice_Table.NOTICE_CONTENT + ","
					+ ReceiveNotice_Table.SENDACCOUNTID + " from "
					+ ReceiveNotice_Table.T_NAME + " order by "
					+ ReceiveNotice_Table.NOTIFYMSGID + " desc";
		} else {
			sql = "select " + ReceiveNotice_Table.NOTIFYMSGID + ","
					+ ReceiveNotice_Table.NOTICE_CONTENT + ","
					+ ReceiveNotice_Table.SENDACCOUNTID + " from "
					+ ReceiveNotice_Table.T_NAME + " where "
					+ ReceiveNotice_Table.NOTIFYMSGID + "<"
					+ String.valueOf(FromNotifyMsgId) + " order by "
					+ ReceiveNotice_Table.NOTIFYMSGID + " desc";
		}

		Cursor cursor = table.QueryBySQL(sql);

		 // Returns null rather than an empty list when nothing matches, and handleNotice receives
		 // that null as the result.
		 if (cursor.getCount() > 0) {
		 List<NoticeItemBean> list = new ArrayList<NoticeItemBean>();
		
		 // moveToFirst before the do-while is required; the count check guarantees the first row
		 // exists.
		 cursor.moveToFirst();
		 do {
		 NoticeItemBean item = new NoticeItemBean();
		 item.content = cursor.getString(cursor
		 .getColumnIndex(ReceiveNotice_Table.NOTICE_CONTENT));
		 item.NoticeMsgId = cursor.getInt(cursor
		 .getColumnIndex(ReceiveNotice_Table.NOTIFYMSGID));
		 item.sendAccountId = cursor.getInt(cursor
		 .getColumnIndex(ReceiveNotice_Table.SENDACCOUNTID));
		
		 list.add(item);
		
		 YBTLog.d("ybt", item.toString());
		 } while (cursor.moveToNext());
		 cursor.close();
		 table.closeDb();
		 return list;
		 
		
		 }else{

		 cursor.close();
		 table.closeDb();

		 }
		


		return null;
	}

	// 从数据库当中获取 发出的公告列表
	private List<NoticeItemBean> getSendNoticeListFromDb(int FromNotifyMsgId,
			int pageSize) {
		// Stays null when the query returns no cursor or no rows.
		List<NoticeItemBean> retlist=null;

		SendNotice_Table table = new SendNotice_Table(getApplicationContext());

		String sql;
		// Same cursor rule as the received list: 0 means all rows, otherwise ids strictly below
		// FromNotifyMsgId.
		if (FromNotifyMsgId == 0) { // 游标(FromNotifyMsgId)为0时查询全部公告
			sql = "select " + SendNotice_Table.NOTIFY_MSG_ID + ","
					+ SendNotice_Table.CONTENT + " from "
					+ SendNotice_Table.T_NAME + " order by "
					+ SendNotice_Table.NOTIFY_MSG_ID + " desc";
		} else {
			sql = "select " + SendNotice_Table.NOTIFY_MSG_ID + ","
					+ SendNotice_Table.CONTENT + " from "
					+ SendNotice_Table.T_NAME + " where "
					+ SendNotice_Table.NOTIFY_MSG_ID + "<"
					+ String.valueOf(FromNotifyMsgId) + " order by "
					+ SendNotice_Table.NOTIFY_MSG_ID + " desc";
		}

		Cursor cursor = table.QueryBySQL(sql);

		if (cursor != null) {
			if (cursor.getCount() > 0) {

				retlist = new ArrayList<NoticeItemBean>();

				cursor.moveToFirst();
				do {
					NoticeItemBean item = new NoticeItemBean();
					item.content = cursor.getString(cursor
							.getColumnIndex(SendNotice_Table.CONTENT));
					item.NoticeMsgId = cursor.getInt(cursor
							.getColumnIndex(SendNotice_Table.NOTIFY_MSG_ID));

					retlist.add(item);

					YBTLog.d("ybt", item.toString());
				} while (cursor.moveToNext());
				cursor.close();
				table.closeDb();
			} else {
				cursor.close();
				table.closeDb();
			}
		}

		return retlist;

	}

	/**
	 * Inserts only when no row with the same notice id exists, so fetching a page twice adds no
	 * duplicates; a null cursor from QueryBy means nothing is written. The caller owns the table
	 * and closes it.
	 */
	private void writeReceiveNoticeToDb(ReceiveNotice_Table table,NoticeItemBean notice) {

			Cursor cursor_exists = table.QueryBy(
					ReceiveNotice_Table.NOTIFYMSGID, notice.NoticeMsgId);
			if (cursor_exists != null) {

				if (cursor_exists.getCount() <= 0) {
					ContentValues values = new ContentValues();
					values.put(ReceiveNotice_Table.NOTICE_CONTENT,
							notice.content);
					values.put(ReceiveNotice_Table.NOTIFYMSGID,
							notice.NoticeMsgId);
					values.put(ReceiveNotice_Table.SENDACCOUNTID,
							notice.sendAccountId);
					table.insert(values);
				}
				cursor_exists.close();
			}
	}
	// 将收到的公告保存到表中
	private void writeReceiveNoticeListToDb(  List<NoticeItemBean> noticeList) {
		// 写入到收到的公告表中

		ReceiveNotice_Table table = new ReceiveNotice_Table(
				getApplicationContext());

		// One table is opened for the whole list and closed after the loop; noticeList must not be
		// null.
		for (NoticeItemBean notice : noticeList) {

			
			writeReceiveNoticeToDb(table, notice);
		}

		table.closeDb();

	}

	
	/**
	 * Same existence check as the received case, but without a sender account column.
	 */
	private void writeSendNoticeToDb(SendNotice_Table table,NoticeItemBean notice){

			Cursor cursor_exists = table.QueryBy(SendNotice_Table.NOTIFY_MSG_ID,
					notice.NoticeMsgId);
			if (cursor_exists != null) {

				if (cursor_exists.getCount() <= 0) {
					ContentValues values = new ContentValues();
					values.put(SendNotice_Table.CONTENT, notice.content);
					values.put(SendNotice_Table.NOTIFY_MSG_ID,
							notice.NoticeMsgId);
					table.insert(values);
				}
				cursor_exists.close();
			}
	
		
	}
	// 将发出的公告写入表中
	private void writeSendNoticeListToDb( List<NoticeItemBean> noticeList) {

		SendNotice_Table table = new SendNotice_Table(getApplicationContext());

		for (NoticeItemBean notice : noticeList) {

			writeSendNoticeToDb(table, notice);

		}
		table.closeDb();
	}

	private void GetReceiveNoticeListFromNet(int direction, int FromNotifyMsgId,
			int pageSize,NoticeTask task) {
		

		// The request uses call id GETLISTID, and the task tag lets onSuccessResult and
		// onFailResult find the task again; the cursor id is sent as a string.
		YBT_GetReceiveNoticeRequest request = new YBT_GetReceiveNoticeRequest(
				this, GETLISTID, String.valueOf(FromNotifyMsgId), pageSize, 1,direction);
		request.setIcallback(this);
		request.setTag(task);
		request.sendRequest("post", false);		

	}

	private void GetSendNoticeListFromNet(int direction, int FromNotifyMsgId, int pageSize,NoticeTask task) {
		
		
		
		// Unlike the received list, this request also carries the logged-in user's Web_id.
		YBT_GetNoticeListRequest request = new YBT_GetNoticeListRequest(
				this, GETSENDLISTID, UserMethod.getLoginUser(
						getApplicationContext()).Web_id, String
						.valueOf(FromNotifyMsgId), pageSize, 1,direction);
		request.setIcallback(this);
		request.setTag(task);
		request.sendRequest("post", false);		

	}

	/**
	 * Merges the stored last receive id with the largest notifyMsgId in the result. With a stored
	 * 40 and result ids 38, 45 and 42, 45 is written. The stored value never goes down because the
	 * maximum starts from it.
	 */
	public void setReceiveId(YBT_GetReceiveNoticeResult result) {

		if (result.datas != null) {
			if (result.datas.resultDatas != null) {
			
			
			// Stays 0 with dbisnull true when the table has no row, so the maximum then comes only
			// from the result and a new row is inserted.
			int dbreceid = 0;
			boolean dbisnull = true;
			LastFlushNoticeId_Table table = new LastFlushNoticeId_Table(
					getApplicationContext());
			Cursor cursor = table.Query();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				dbreceid = cursor.getInt(cursor
						.getColumnIndex(LastFlushNoticeId_Table.RECEIVE));
				dbisnull = false;
			}
			cursor.close();
			
			for(YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct data :result.datas.resultDatas){
				if(data.notifyMsgId >dbreceid){
					dbreceid=data.notifyMsgId;
				}
			}

			// 更新最新的公告id
				ContentValues value = new ContentValues();
				value.put(LastFlushNoticeId_Table.RECEIVE, dbreceid);
				if (dbisnull) {
					table.insert(value);
				} else {
					table.update(LastFlushNoticeId_Table.RECEIVE,
							dbreceid);
				}
			table.closeDb();
			}
		}

	}

	public void setSendId(YBT_GetNoticeListResult result) {

		// Same merge as setReceiveId but for the SEND column; when both datas levels are null
		// nothing is written.
		if (result.datas != null && result.datas.resultDatas != null) {
			int dbsendid = 0;
			boolean dbisnull = true;
			LastFlushNoticeId_Table table = new LastFlushNoticeId_Table(
					getApplicationContext());
			Cursor cursor = table.Query();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				dbsendid = cursor.getInt(cursor
						.getColumnIndex(LastFlushNoticeId_Table.SEND));
				dbisnull = false;
			}
			cursor.close();
			// 找到最大的发出公告id
			for(YBT_GetNoticeListResult.GetNoticeList_Notice data :result.datas.resultDatas){
				// notifyMsgId is a string here; a non-numeric value throws NumberFormatException
				// and the id is not stored.
				int temp=Integer.parseInt(data.notifyMsgId);
				if(temp>dbsendid){
					dbsendid=temp;
				}
			}

			// 更新最新的公告id
				ContentValues value = new ContentValues();
				value.put(LastFlushNoticeId_Table.SEND, dbsendid);
				if (dbisnull) {
					table.insert(value);
				} else {
					table.update(LastFlushNoticeId_Table.SEND, dbsendid);
				}
			table.closeDb();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// The last-seen id is stored before the result is converted and posted, so the handler
		// runs after the table is already updated.
		if (result.getCallid() == GETLISTID) {

			
			
			YBT_GetReceiveNoticeResult receiveResult = (YBT_GetReceiveNoticeResult) result;
			setReceiveId(receiveResult);
			
			
			NoticeTask task = (NoticeTask) result.getTag();
			Message msg = nhandle.obtainMessage();
			// what carries the task id so the handler's switch routes the message; the tag cast
			// assumes the request was sent by this class with a NoticeTask tag.
			msg.what = task.getTaskId();
			MsgObj msgObj = new MsgObj();
			msgObj.task = task;
			msgObj.result = initReceiveNoticeFromNetFormatToDbFormat(receiveResult);
			msg.obj = msgObj;
			nhandle.sendMessage(msg);
			
		
		} else if (result.getCallid() == GETSENDLISTID) {
			
			
			YBT_GetNoticeListResult sendResult = (YBT_GetNoticeListResult) result;
			setSendId(sendResult);
			
			
			NoticeTask task = (NoticeTask) result.getTag();
			Message msg = nhandle.obtainMessage();
			msg.what = task.getTaskId();
			MsgObj msgObj = new MsgObj();
			msgObj.task = task;
			msgObj.result = initSendNoticeFromNetFormatToDbFormat(sendResult);
			msg.obj = msgObj;
			nhandle.sendMessage(msg);
			
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {

		// Only the status changes: run retries while repeat is above 0 and otherwise removes the
		// task. Nothing is posted, so handleNotice is not called on failure.
		NoticeTask task = (NoticeTask) result.getTag();
		task.setTaskStatus(NoticeTask.Status.FAIL);

	}

	@Override
	public void onStartResult(int frameId, Object tag) {

	}

	@Override
	public void onStopResult(int frameId, Object tag) {

	}

	@Override
	public void run() {

		// Each pass holds the list lock for the whole scan, including database work in doTask, so
		// newTask callers wait until the scan ends.
		while (isRun) {
			NoticeTask task;
			
			synchronized (allTask) {
			Iterator<NoticeTask> iter = allTask.iterator();

			// The exceptions caught below are swallowed; the pass simply ends and the next cycle
			// scans again.
			try{
				while (iter.hasNext()) {
				
					task = iter.next();
					// SUCCESS tasks are removed, READY tasks run, and FAIL tasks run again while
					// repeat stays positive. DOING tasks are left until the handler or the fail
					// callback moves them on. A network task starting with repeat 2 gets two
					// attempts: READY takes it to 1, the first FAIL retry to 0, and the second
					// FAIL removes it.
					if (task.getTaskStatus() == NoticeTask.Status.SUCCESS) {
						iter.remove();
					} else if (task.getTaskStatus() == NoticeTask.Status.READY) {
						doTask(task);
					} else if (task.getTaskStatus() == NoticeTask.Status.FAIL
							&& task.repeat > 0) {
						doTask(task);
					} else if (task.getTaskStatus() == NoticeTask.Status.FAIL
							&& task.repeat <= 0) {
						iter.remove();
					}
	
				}
			}catch(NoSuchElementException | ConcurrentModificationException e){
				
			}
			}
			try{
				// Sleeps outside the lock so newTask can add work between scans.
				Thread.sleep(200);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The 200 ms wait matches one poll interval, giving the loop time to see the cleared flag
		// and leave.
		isRun = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		stopSelf();

		super.onDestroy();
	}

	/**
	 * Returns null if the result or any nested level is null, and an empty list if resultDatas is
	 * empty.
	 */
	public List<NoticeItemBean> initReceiveNoticeFromNetFormatToDbFormat(
			YBT_GetReceiveNoticeResult result) {

		List<NoticeItemBean> listret=null;
		if (result != null) {
			if (result.datas != null) {
				if (result.datas.resultDatas != null) {

					listret = new ArrayList<NoticeItemBean>();
					for (YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct data : result.datas.resultDatas) {
						NoticeItemBean item = new NoticeItemBean();
						item.NoticeMsgId = data.notifyMsgId;
						item.sendAccountId = data.sendAccountId;
						item.content = data.msgContent;
						listret.add(item);
					}
				}
			}
		}
		return listret;
	}
	

	public List<NoticeItemBean> initSendNoticeFromNetFormatToDbFormat(
			YBT_GetNoticeListResult result) {
		List<NoticeItemBean> listret=null;
		if (result != null) {
			if (result.datas != null) {
				if (result.datas.resultDatas != null) {

					listret = new ArrayList<NoticeItemBean>();
					for (YBT_GetNoticeListResult.GetNoticeList_Notice data : result.datas.resultDatas) {
						NoticeItemBean item = new NoticeItemBean();
						// Integer.valueOf parses the string id and throws on a non-numeric value.
						item.NoticeMsgId = Integer.valueOf(data.notifyMsgId);
						item.content = data.msgContent;
						listret.add(item);
					}
				}
			}
		}
		return listret;
	}

	/**
	 * Runs on the polling thread with the allTask lock held. Setting DOING keeps the next scan
	 * from starting the task again. The network cases return at once and their result arrives
	 * later through the callbacks.
	 */
	public void doTask(NoticeTask task) {
		if (task != null) {
			Message msg = nhandle.obtainMessage();
			msg.what = task.getTaskId();
			switch (task.getTaskId()) {
			case NoticeTask.GetNoticeFromDb: // 从数据库读取收到的公告
				task.setTaskStatus(NoticeTask.Status.DOING);
				// repeat drops on each read attempt; the two write cases do not change it.
				task.repeat--;

				// The task params must hold Integer values under "fromId" and "pageSize" (plus
				// "direction" for network tasks); a missing key fails when unboxed.
				HashMap<String, Object> params = task.getTaskParams();
				int fromId = (Integer) params
						.get("fromId");
				int pageSize = (Integer) params
						.get("pageSize");
				List<NoticeItemBean> noticeList = getReceiveNoticeListFromDb(
						fromId,pageSize);
				MsgObj msgObj = new MsgObj();
				msgObj.result = noticeList;
				msgObj.task = task;
				msg.obj = msgObj;
				nhandle.sendMessage(msg);

				break;

			case NoticeTask.GetNoticeFromNet: // 从网络获取收到的公告
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;

				params = task.getTaskParams();
				fromId = (Integer) params
						.get("fromId");
				pageSize= (Integer) params
						.get("pageSize");
				int direction=(Integer) params
						.get("direction");
				GetReceiveNoticeListFromNet(direction,fromId,pageSize,task);
				break;
			case NoticeTask.SetNoticeToDb: // 写入收到的公告
				task.setTaskStatus(NoticeTask.Status.DOING);
				@SuppressWarnings("unchecked")
				List<NoticeItemBean> noticeList2 = (List<NoticeItemBean>) task.getTaskParams().get("noticeList");
				writeReceiveNoticeListToDb(noticeList2);
				msgObj = new MsgObj();
				msgObj.result = "ok";
				msgObj.task = task;
				msg.obj = msgObj;
				nhandle.sendMessage(msg);
				break;
				
				
			case NoticeTask.GetSendNoticeFromDb: // 从数据库读取发出的公告
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;

				params = task.getTaskParams();
				fromId = (Integer) params
						.get("fromId");
				pageSize = (Integer) params
						.get("pageSize");
				List<NoticeItemBean> noticeList_ = getSendNoticeListFromDb(fromId,
						pageSize);
				msgObj = new MsgObj();
				msgObj.result = noticeList_;
				msgObj.task = task;
				msg.obj = msgObj;
				nhandle.sendMessage(msg);
				break;
				
			case NoticeTask.GetSendNoticeFromNet: // 从网络获取发出的公告
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;

				params = task.getTaskParams();
				fromId = (Integer) params
						.get("fromId");
				pageSize= (Integer) params
						.get("pageSize");
				direction=(Integer) params
						.get("direction");

				GetSendNoticeListFromNet(direction,fromId,pageSize,task);
				break;
				
			case NoticeTask.SetSendNoticeToDb: // 写入发出的公告
					@SuppressWarnings("unchecked")
					List<NoticeItemBean> noticeBeans = new ArrayList<NoticeItemBean>((List<NoticeItemBean>) task.getTaskParams().get("noticeList"));
					writeSendNoticeListToDb(noticeBeans);
					// Here DOING is set only after the write has finished.
					task.setTaskStatus(NoticeTask.Status.DOING);
					msgObj = new MsgObj();
					msgObj.result = "ok";
					msgObj.task = task;
					msg.obj = msgObj;
					nhandle.sendMessage(msg);
					break;
			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Starts one thread while isRun is true; later start commands only log.
		if (!isRun) {
			isRun = true;
			new Thread(this).start();
		}
		YBTLog.d("ybt","公告接收服务启动");
		return super.onStartCommand(intent, flags, startId);
		
	}

	/**
	 * Pairs a task with its result: a notice list, possibly null, from a read or fetch, or the
	 * string "ok" from a write.
	 */
	public static class MsgObj {
		NoticeTask task;
		Object result;
	}
	
	

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the service. Every case calls handleNotice first and only then sets SUCCESS,
	 * after which the next scan removes the task.
	 */
	private Handler nhandle =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NoticeTask.GetNoticeFromDb:
				MsgObj msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
				
			case NoticeTask.GetNoticeFromNet:
				msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
				
			case NoticeTask.SetNoticeToDb:
				msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
				
			case NoticeTask.GetSendNoticeFromDb:
				msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
				
			case NoticeTask.GetSendNoticeFromNet:
				msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			
			case NoticeTask.SetSendNoticeToDb:
				msgObj=(MsgObj) msg.obj;
				msgObj.task.getFrom().handleNotice(msgObj.task,msgObj.result);
				msgObj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			}
		}
	};
	


	

}
