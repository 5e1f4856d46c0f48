/*
 * Queues notice jobs in a static list that a background thread, started by onStartCommand, polls
 * every 200 ms. Each pass runs tasks that are ready, or that failed but still have retries left,
 * through doTask. Database reads answer at once. Network fetches go out with the task as the
 * request tag and come back through onSuccessResult or onFailResult. Either way the handler passes
 * the result to the task's owner through handleNotice and marks the task SUCCESS, so the next poll
 * drops it. Successful fetches also raise the highest receive or send notice id stored in
 * LastFlushNoticeId_Table.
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
import cn.solvitia.nm.app.activity.notice.receive.YBT_GetReceiveNoticeResult;
import cn.solvitia.nm.app.activity.notice.receive.YBT_GetReceiveNoticeSendAndReceiveRequest;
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

/*
 * 进行notice数据库操作，读取和写入notice，从网络获取通知列表
 * */
public class NoticeModelForSendAndReceive extends Service implements
		ResultInterface, Runnable {

	/**
	 * Call ids given to the requests; onSuccessResult compares the result's call id against them
	 * to tell a receive list from a send list.
	 */
	public final int GETLISTID=1;
	public final int GETSENDLISTID=2;
	/**
	 * Static, so tasks queued through newTask are shared by every service instance; newTask and
	 * run both lock on this list itself.
	 */
	private static ArrayList<NoticeTask> allTask = new ArrayList<NoticeTask>();
	/**
	 * Set by onStartCommand and cleared by onDestroy; volatile so the poll thread sees the change
	 * at its next loop check.
	 */
	public static volatile boolean isRun = false;// 控制所有的线程退出

	/*
	 * 仅仅用于从网络获取列表或者数据库后回传数据给控制类，不要用于其他消息
	 */
	private Handler nhandle = new Handler() {

		// Runs on the looper of the thread that created the service. Every case does the same two
		// steps in this order: hand the result to the task's owner, then mark the task SUCCESS,
		// which fires onTaskStatusChanged and lets the next run() pass remove it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is always the task id set by doTask or onSuccessResult, so the case is
			// chosen by task type; ids without a case are ignored.
			switch (msg.what) {
			case NoticeTask.SetSendNoticeToDb:
				MsgObj obj5 = (MsgObj) msg.obj;
				obj5.task.getFrom().handleNotice(obj5.task, obj5.result);
				obj5.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			case NoticeTask.SetNoticeToDb:
				MsgObj obj4 = (MsgObj) msg.obj;
				obj4.task.getFrom().handleNotice(obj4.task, obj4.result);
				obj4.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			case NoticeTask.GetNoticeFromDb:
				MsgObj obj = (MsgObj) msg.obj;
				obj.task.getFrom().handleNotice(obj.task, obj.result);
				obj.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			case NoticeTask.GetNoticeFromNet:
				MsgObj obj1 = (MsgObj) msg.obj;
				obj1.task.getFrom().handleNotice(obj1.task, obj1.result);
				obj1.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			case NoticeTask.GetSendNoticeFromDb:
				MsgObj objSend2 = (MsgObj) msg.obj;
				objSend2.task.getFrom().handleNotice(objSend2.task, objSend2.result);
				objSend2.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			case NoticeTask.GetSendNoticeFromNet:
				MsgObj objSend1 = (MsgObj) msg.obj;
				objSend1.task.getFrom().handleNotice(objSend1.task, objSend1.result);
				objSend1.task.setTaskStatus(NoticeTask.Status.SUCCESS);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加任务，由run()线程轮询执行
	 * */
	public static void newTask(NoticeTask task) {
		// Taking this lock waits while run() is mid-pass, including any database work doTask does
		// inside that pass.
		synchronized (allTask) {
			allTask.add(task);
		}
	}

	private YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct getReceiveNoticeFromDb(
			int NotifyMsgId) {
		return null;
	}

	/*
	 * FromNotifyMsgId 获取notifymsgid比这个值小的通知列表
	 */
	private List<NoticeItemBean> getReceiveNoticeListFromDb(
			int FromNotifyMsgId, int pageSize) {
		// Stays null when no row matches, so callers get null rather than an empty list.
		List<NoticeItemBean> list = null;
		ReceiveNotice_Table tb = new ReceiveNotice_Table(getApplicationContext());
		String sql = null;
		// 0 means start from the newest and return all rows, highest id first. Otherwise only
		// smaller ids are returned: FromNotifyMsgId 50 yields 49, 48 and so on, in that order,
		// which pages backwards.
		if (FromNotifyMsgId == 0) {
			sql = "select "
					+ ReceiveNotice_Table.NOTIFYMSGID
					+ ","
					+ ReceiveNotice_Table.NOTICE_CONTENT
					+ ","
					+ ReceiveNotice_Table.SENDACCOUNTID
					+ " from " + ReceiveNotice_Table.T_NAME + " order by "
					+ ReceiveNotice_Table.NOTIFYMSGID + " desc";
		} else {
			sql = "select "
					+ ReceiveNotice_Table.NOTIFYMSGID
					+ ","
					+ ReceiveNotice_Table.NOTICE_CONTENT
					+ ","
					+ ReceiveNotice_Table.SENDACCOUNTID
					+ " from "
					+ ReceiveNotice_Table.T_NAME
					+ " where "
					+ ReceiveNotice_Table.NOTIFYMSGID
					+ "<"
					+ String.valueOf(FromNotifyMsgId)
					+ " order by "
					+ ReceiveNotice_Table.NOTIFYMSGID
					+ " desc";
		}
		Cursor c = tb.QueryBySQL(sql);
		if (c.getCount() > 0) {
			list = new ArrayList<NoticeItemBean>();
			c.moveToFirst();
			do {
				NoticeItemBean item = new NoticeItemBean();
				item.content = c.getString(c
						.getColumnIndex(ReceiveNotice_Table.NOTICE_CONTENT));
				item.NoticeMsgId = c.getInt(c
						.getColumnIndex(ReceiveNotice_Table.NOTIFYMSGID));
				item.sendAccountId = c.getInt(c
						.getColumnIndex(ReceiveNotice_Table.SENDACCOUNTID));
				list.add(item);

				YBTLog.d("ybt", item.toString());

			} while (c.moveToNext());
			// Both branches close the cursor and the table before returning.
			c.close();
			tb.closeDb();
		} else {
			c.close();
			tb.closeDb();
			return list;
		}
		return list;
	}

	/*
	 * FromNotifyMsgId 获取notifymsgid比这个值小的通知列表
	 */
	private List<NoticeItemBean> getSendNoticeListFromDb(int FromNotifyMsgId,
			int pageSize) {
		// Null both when no row matches and when the query returns no cursor.
		List<NoticeItemBean> retlist = null;
		SendNotice_Table tb = new SendNotice_Table(getApplicationContext());
		String sql = null;
		if (FromNotifyMsgId == 0) {
			sql = "select " + SendNotice_Table.NOTIFY_MSG_ID + ","
					+ SendNotice_Table.CONTENT + " from "
					+ SendNotice_Table.T_NAME + " order by "
					+ SendNotice_Table.NOTIFY_MSG_ID + " desc";
		} else {
			sql = "select " + SendNotice_Table.NOTIFY_MSG_ID + ","
					+ SendNotice_Table.CONTENT + " from "
					+ SendNotice_Table.T_NAME + " where "
					+ SendNotice_Table.NOTIFY_MSG_ID + "<"
					+ String.valueOf(FromNotifyMsgId) + " order by " + SendNotice_Table.NOTIFY_MSG_ID + " desc";
		}
		Cursor c = tb.QueryBySQL(sql);
		if (c == null) {
			return retlist;
		}
		if (c.getCount() > 0) {
			retlist = new ArrayList<NoticeItemBean>();
			c.moveToFirst();
			do {
				// Send rows carry only id and content; sendAccountId keeps its default.
				NoticeItemBean item = new NoticeItemBean();
				item.content = c.getString(c
						.getColumnIndex(SendNotice_Table.CONTENT));
				item.NoticeMsgId = c.getInt(c
						.getColumnIndex(SendNotice_Table.NOTIFY_MSG_ID));
				retlist.add(item);

				YBTLog.d("ybt", item.toString());
			} while (c.moveToNext());
			c.close();
			tb.closeDb();
		} else {
			c.close();
			tb.closeDb();
			return retlist;
		}
		return retlist;

	}

	/**
	 * The caller owns tb and closes it after the whole list; this method closes only its own
	 * cursor.
	 */
	private void writeReceiveNoticeToDb(ReceiveNotice_Table tb,
			NoticeItemBean notice) {
		// 插入数据库
		Cursor c = tb.QueryBy(ReceiveNotice_Table.NOTIFYMSGID,
				notice.NoticeMsgId);
		// No cursor means this notice is skipped silently.
		if (c == null) {
			return;
		}
		// Inserts only when no row with this NOTIFYMSGID exists, so writing the same list twice
		// adds nothing new.
		if (c.getCount() <= 0) {
			ContentValues values = new ContentValues();
			values.put(ReceiveNotice_Table.NOTICE_CONTENT, notice.content);
			values.put(ReceiveNotice_Table.NOTIFYMSGID, notice.NoticeMsgId);
			values.put(ReceiveNotice_Table.SENDACCOUNTID, notice.sendAccountId);
			tb.insert(values);
		}
		c.close();
	}

	/**
	 * One table handle is opened for the whole list and closed once at the end; a null list throws
	 * at the loop.
	 */
	private void writeReceiveNoticeListToDb(List<NoticeItemBean> noticeList) {
		// 把信息写入数据库
		ReceiveNotice_Table tb = new ReceiveNotice_Table(getApplicationContext());
		for (NoticeItemBean notice : noticeList) {

			writeReceiveNoticeToDb(tb, notice);

		}
		tb.closeDb();
	}

	/**
	 * Same check by NOTIFY_MSG_ID as the receive variant, storing only content and id.
	 */
	private void writeSendNoticeToDb(SendNotice_Table tb, NoticeItemBean notice) {
		// 插入数据库
		Cursor c = tb
				.QueryBy(SendNotice_Table.NOTIFY_MSG_ID, notice.NoticeMsgId);
		if (c == null) {
			return;
		}
		if (c.getCount() <= 0) {
			ContentValues values = new ContentValues();
			values.put(SendNotice_Table.CONTENT, notice.content);
			values.put(SendNotice_Table.NOTIFY_MSG_ID, notice.NoticeMsgId);
			tb.insert(values);
		}
		c.close();
	}

	private void writeSendNoticeListToDb(List<NoticeItemBean> noticeList) {
		// 把信息写入数据库
		SendNotice_Table tb = new SendNotice_Table(getApplicationContext());
		for (NoticeItemBean notice : noticeList) {

			writeSendNoticeToDb(tb, notice);

		}
		tb.closeDb();
	}

	/*
	 * FromNotifyMsgId 获取notifymsgid比这个值大或者小的通知列表 pageSize返回的条数 direction 方向
	 * task 用于回调
	 */
	private void GetReceiveNoticeListFromNet(int direction,
			int FromNotifyMsgId, int pageSize, NoticeTask task) {
		// The tag carries the task back to the callbacks.
		YBT_GetReceiveNoticeSendAndReceiveRequest request = new YBT_GetReceiveNoticeSendAndReceiveRequest(
				this, GETLISTID, 
				String.valueOf(FromNotifyMsgId), pageSize,1,direction);
		
		request.setIcallback(this);
		request.setTag(task);
		request.sendRequest("post", false);
		return;
	}
	
	/**
	 * Works like the receive fetch, but sends the logged-in user's Web_id and uses GETSENDLISTID
	 * so onSuccessResult treats the reply as a send list.
	 */
	private void GetSendNoticeListFromNet(int direction,
			int FromNotifyMsgId, int pageSize, NoticeTask task) {
		YBT_GetNoticeListRequest request = new YBT_GetNoticeListRequest(
				this, GETSENDLISTID, UserMethod.getLoginUser(getApplicationContext()).Web_id,
				String.valueOf(FromNotifyMsgId), pageSize,1,direction);
		
		request.setIcallback(this);
		request.setTag(task);
		request.sendRequest("post", false);
		return;
	}



	/**
	 * Keeps the highest receive id seen so far. With 40 stored and ids 38, 45 and 42 in the
	 * result, 45 is stored; a result with only smaller ids leaves 40. A result whose data or list
	 * is null returns before the table is opened.
	 */
	public void setReceiveId(YBT_GetReceiveNoticeResult result) {
		
		if (result.datas == null || result.datas.resultDatas == null) {
			return;
		}
		int dbreceid = 0;
		boolean dbisnull = true;
		LastFlushNoticeId_Table tb = new LastFlushNoticeId_Table(getApplicationContext());
		Cursor c = tb.Query();
		// Only the first row of LastFlushNoticeId_Table is read; an empty table starts from 0 and
		// gets an insert rather than an update.
		if (c.getCount() > 0) {
			c.moveToFirst();
			dbreceid = c.getInt(c
					.getColumnIndex(LastFlushNoticeId_Table.RECEIVE));
			dbisnull = false;
		}
		c.close();
		for (YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct data : result.datas.resultDatas) {
			if (data.notifyMsgId > dbreceid) {
				dbreceid = data.notifyMsgId;
			}
		}
		ContentValues value = new ContentValues();
		value.put(LastFlushNoticeId_Table.RECEIVE, dbreceid);
		if (dbisnull)
			tb.insert(value);
		else
			tb.update(LastFlushNoticeId_Table.RECEIVE, dbreceid);
		tb.closeDb();
	}
	
	/**
	 * Send-side counterpart of setReceiveId, keeping the highest id in the SEND column.
	 */
	public void setSendId(YBT_GetNoticeListResult result){
		
		if (result.datas == null || result.datas.resultDatas == null) {
			return;
		}
		int dbsendid = 0;
		boolean dbisnull = true;
		LastFlushNoticeId_Table tb = new LastFlushNoticeId_Table(getApplicationContext());
		Cursor c = tb.Query();
		if (c.getCount() > 0) {
			c.moveToFirst();
			dbsendid = c.getInt(c.getColumnIndex(LastFlushNoticeId_Table.SEND));
			dbisnull = false;
		}
		c.close();
		for (YBT_GetNoticeListResult.GetNoticeList_Notice data : result.datas.resultDatas) {
			// Ids arrive as strings here; a non-numeric id throws NumberFormatException out of the
			// success callback.
			int temp = Integer.parseInt(data.notifyMsgId);
			if (temp > dbsendid) {
				dbsendid = temp;
			}
		}
		ContentValues value = new ContentValues();
		value.put(LastFlushNoticeId_Table.SEND, dbsendid);
		if (dbisnull)
			tb.insert(value);
		else
			tb.update(LastFlushNoticeId_Table.SEND, dbsendid);
		tb.closeDb();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStartResult(int callid, Object tag) {

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		
		// Any other call id is ignored. The stored id is raised before the handler message is
		// posted. msg.what is the tagged task's id (GetNoticeFromNet), so the handler's matching
		// case delivers the list.
		if (result.getCallid() == this.GETLISTID) {
			// 服务器获取了通知数据，更新最后的id并回传结果
			YBT_GetReceiveNoticeResult re = (YBT_GetReceiveNoticeResult) result;
			setReceiveId(re);
			NoticeTask task = (NoticeTask) result.getTag();
			Message msg = nhandle.obtainMessage();
			msg.what = task.getTaskId();
			
			MsgObj obj = new MsgObj();
			obj.task = task;
			// The converted list is null when the response had no data.
			obj.result = initReceiveNoticeFromNetFormatToDbFormat(re);
					
			msg.obj = obj;
			nhandle.sendMessage(msg);
			
		}else if(result.getCallid()== this.GETSENDLISTID){
			
			YBT_GetNoticeListResult re = (YBT_GetNoticeListResult) result;
			setSendId(re);
			NoticeTask task = (NoticeTask) result.getTag();
			Message msg = nhandle.obtainMessage();
			msg.what = task.getTaskId();
			
			MsgObj obj = new MsgObj();
			obj.task = task;
			obj.result = initSendNoticeFromNetFormatToDbFormat(re);
					
			msg.obj = obj;
			nhandle.sendMessage(msg);
		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		
		// Only marks FAIL. On its next pass run() re-runs the task while repeat is above 0, and
		// otherwise drops it. With repeat starting at 2, doTask lowers it to 1, a failure retries
		// and lowers it to 0, and a second failure removes the task, so a fetch is tried at most
		// twice.
		NoticeTask task = (NoticeTask) result.getTag();
		task.setTaskStatus(NoticeTask.Status.FAIL);
	}

	@Override
	public void onStopResult(int callid, Object tag) {

	}

	@Override
	public void run() {
		// Each pass walks the whole queue under its lock. DOING tasks are left alone until the
		// handler or onFailResult changes their status.
		while (isRun) {
			synchronized (allTask) {
			Iterator<NoticeTask> iter = allTask.iterator();
			// An exception during iteration ends the pass silently; the rest of the queue is
			// handled on the next pass 200 ms later.
			try {
				while (iter.hasNext()) {
					NoticeTask task = iter.next();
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
			} catch (NoSuchElementException | ConcurrentModificationException e) {

			}
			}
			try {
				// Pause between passes; onDestroy waits the same interval for the loop to see
				// isRun cleared.
				Thread.sleep(200);
			} catch (InterruptedException e) {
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
		// Clearing the static flag stops the poll loop; the 200 ms sleep matches one poll
		// interval, so the loop can notice before the service is torn down.
		isRun = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.stopSelf();

		super.onDestroy();
	}

	/**
	 * Pairs a result with its task so one Message carries both to the handler; result is a notice
	 * list, or "ok" after a write.
	 */
	public static class MsgObj {
		Object result;
		NoticeTask task;
	}
	
	/**
	 * Maps each network record to a NoticeItemBean with id, sender account and content. Returns
	 * null when the result or its data is null, and an empty list for an empty data list.
	 */
	public List<NoticeItemBean> initReceiveNoticeFromNetFormatToDbFormat(YBT_GetReceiveNoticeResult result){
		List<NoticeItemBean> listret = null;
		if (result != null && result.datas != null
				&& result.datas.resultDatas != null) {

			listret = new ArrayList<NoticeItemBean>();

			for (YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct data : result.datas.resultDatas) {
				NoticeItemBean item = new NoticeItemBean();
				item.NoticeMsgId = data.notifyMsgId;
				item.sendAccountId = data.sendAccountId;
				item.content = data.msgContent;
				listret.add(item);
			}
		}
		return listret;
	}
	
	/**
	 * Send-list variant: ids are parsed from strings with Integer.valueOf, and no sender account
	 * is set.
	 */
	public List<NoticeItemBean> initSendNoticeFromNetFormatToDbFormat(YBT_GetNoticeListResult result){
		List<NoticeItemBean> listret = null;
		if (result != null && result.datas != null
				&& result.datas.resultDatas != null) {

			listret = new ArrayList<NoticeItemBean>();

			for (YBT_GetNoticeListResult.GetNoticeList_Notice data : result.datas.resultDatas) {
				NoticeItemBean item = new NoticeItemBean();
				item.NoticeMsgId = Integer.valueOf(data.notifyMsgId);
				item.content = data.msgContent;
				listret.add(item);
			}
		}
		return listret;
	}

	/**
	 * 按任务类型执行：从数据库或网络读取通知，或将通知写入数据库
	 * */
	public void doTask(NoticeTask task) {
		// Null tasks are ignored. The message is prepared up front with what set to the task id;
		// only the database cases send it, while network cases post their own from
		// onSuccessResult.
		if (task != null) {
			Message msg = nhandle.obtainMessage();
			msg.what = task.getTaskId();
			switch (task.getTaskId()) {

			// Read tasks decrement repeat on every attempt; write tasks never do.
			case NoticeTask.GetNoticeFromDb:
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;
				// The params map must hold Integer values under "fromId" and "pageSize"; a missing
				// key throws when unboxed.
				HashMap param = task.getTaskParams();
				int beginId = (Integer) param.get("fromId");
				int pageSize = (Integer) param.get("pageSize");
				List<NoticeItemBean> noticeList = getReceiveNoticeListFromDb(
						beginId, pageSize);
				MsgObj obj = new MsgObj();
				obj.result = noticeList;
				obj.task = task;
				msg.obj = obj;
				nhandle.sendMessage(msg);
				break;

			case NoticeTask.GetNoticeFromNet:
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;
				HashMap param1 = task.getTaskParams();
				int beginId1 = (Integer) param1.get("fromId");
				int pageSize1 = (Integer) param1.get("pageSize");
				// Network tasks also need "direction"; the task stays DOING until a network
				// callback changes it.
				int direction = (Integer) param1.get("direction");
				GetReceiveNoticeListFromNet(direction, beginId1, pageSize1, task);
				break;

			// The write runs synchronously on the poll thread, and "ok" is sent back as the
			// result.
			case NoticeTask.SetNoticeToDb:
				task.setTaskStatus(NoticeTask.Status.DOING);
				HashMap param5 = task.getTaskParams();
				List<NoticeItemBean> noticeList2 = (List<NoticeItemBean>) param5
						.get("noticeList");
				writeReceiveNoticeListToDb(noticeList2);
				MsgObj obj5 = new MsgObj();
				obj5.result = "ok";
				obj5.task = task;
				msg.obj = obj5;
				nhandle.sendMessage(msg);
				break;
				
			case NoticeTask.GetSendNoticeFromDb:
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;
				HashMap paramSend = task.getTaskParams();
				int beginIdSend = (Integer) paramSend.get("fromId");
				int pageSizeSend = (Integer) paramSend.get("pageSize");
				List<NoticeItemBean> noticeListSend = getSendNoticeListFromDb(
						beginIdSend, pageSizeSend);
				MsgObj objSend = new MsgObj();
				objSend.result = noticeListSend;
				objSend.task = task;
				msg.obj = objSend;
				nhandle.sendMessage(msg);
				break;
			case NoticeTask.GetSendNoticeFromNet:
				task.setTaskStatus(NoticeTask.Status.DOING);
				task.repeat--;
				HashMap param3 = task.getTaskParams();
				int beginId3 = (Integer) param3.get("fromId");
				int pageSize3 = (Integer) param3.get("pageSize");
				int direction3 = (Integer) param3.get("direction");
				GetSendNoticeListFromNet(direction3, beginId3, pageSize3, task);
				break;
			case NoticeTask.SetSendNoticeToDb:
				HashMap params2 = task.getTaskParams();
				// The list is copied before writing, so the caller's list is not iterated
				// directly; unlike SetNoticeToDb, the status turns DOING only after the write.
				List<NoticeItemBean> noticeItems = new ArrayList<NoticeItemBean>((List<NoticeItemBean>) params2.get("noticeList"));
				writeSendNoticeListToDb(noticeItems);
				task.setTaskStatus(NoticeTask.Status.DOING);
				MsgObj obj6 = new MsgObj();
				obj6.result = "ok";
				obj6.task = task;
				msg.obj = obj6;
				nhandle.sendMessage(msg);
				break;
			
			default:
				break;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start while not running launches the poll thread over the static queue.
		if (!isRun) {
			isRun = true;
			new Thread(this).start();
		}
		YBTLog.d("ybt","公告接收服务启动");
		return super.onStartCommand(intent, flags, startId);
	}
}
