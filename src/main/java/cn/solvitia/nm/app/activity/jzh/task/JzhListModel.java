/*
 * Runs queued meeting-list tasks in a background Android service. Callers add a JzhListTask
 * through newTask to a static list, and onStartCommand starts a thread whose run loop checks that
 * list every 200 ms. The loop runs ready or retryable tasks through doTask and drops finished or
 * exhausted ones. Database reads and writes finish inside doTask, while network reads come back
 * later through onSuccessResult or onFailResult. Each finished result is posted to nhandle, which
 * hands it to the task's listener and marks the task SUCCESS so the next pass removes it.
 */
package cn.solvitia.nm.app.activity.jzh.task;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.solvitia.nm.app.activity.jzh.bean.JzhListBean;
import cn.solvitia.nm.app.activity.jzh.db.JzhListPageTable;
import cn.solvitia.nm.app.activity.jzh.db.LastFlushJzhMeetingId_Table;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhGetListRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetListResult;
import cn.solvitia.nm.app.db.ReceiveNotice_Table;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class JzhListModel extends Service implements ResultInterface, Runnable {


    /**
     * Shared between callers of newTask and the poll thread, and every access locks on this list.
     * newTask therefore waits while a pass is running, including any database work doTask does in
     * that pass.
     */
    private static ArrayList<JzhListTask> allTask = new ArrayList<JzhListTask>();
    /**
     * Static, so one flag governs the loop. onStartCommand sets it and onDestroy clears it, and
     * volatile lets the poll thread see the change at its next loop check.
     */
    public static volatile boolean isRun = false;

    private Thread pollThread;

    public static void newTask(JzhListTask task) {
        synchronized (allTask) {
            allTask.add(task);
        }
    }


    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the service, which is the main looper for an Android service. msg.what is the task id and
     * msg.obj a MsgObj. Every branch passes the result to the task's listener and then marks the
     * task SUCCESS, which also fires onTaskStatusChanged and lets the poll loop remove it.
     */
    private Handler nhandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The database page results sent by doTask.
                case JzhListTask.GetJzhListFromDb: {
                    MsgObj obj = (MsgObj) msg.obj;
                    obj.task.getFrom().handleNotice(obj.task, obj.result);
                    obj.task.setTaskStatus(JzhListTask.Status.SUCCESS);

                    break;
                }
                case JzhListTask.GetJzhListFromNet: {
                    MsgObj obj = (MsgObj) msg.obj;
                    obj.task.getFrom().handleNotice(obj.task, obj.result);
                    obj.task.setTaskStatus(JzhListTask.Status.SUCCESS);

                    break;
                }
                case JzhListTask.GetNextJzhListFromDb: {
                    MsgObj obj = (MsgObj) msg.obj;
                    obj.task.getFrom().handleNotice(obj.task, obj.result);
                    obj.task.setTaskStatus(JzhListTask.Status.SUCCESS);

                    break;
                }
                case JzhListTask.GetNextJzhListFromNet: {
                    MsgObj obj = (MsgObj) msg.obj;
                    obj.task.getFrom().handleNotice(obj.task, obj.result);
                    obj.task.setTaskStatus(JzhListTask.Status.SUCCESS);

                    break;
                }
                case JzhListTask.SetJzhListToDb: {
                    MsgObj obj = (MsgObj) msg.obj;
                    obj.task.getFrom().handleNotice(obj.task, obj.result);
                    obj.task.setTaskStatus(JzhListTask.Status.SUCCESS);

                    break;
                }


            }
        }
    };

    private JzhListBean getReceiveJzhListFromDb(int NotifyMsgId) {
        return null;

    }


    /**
     * Reads stored meetings from the JzhListPageTable table, newest id first, and returns null
     * rather than an empty list when no row matches. A FromNotifyJzhId of 0 selects every row. Any
     * other value selects only older meetings: for example, 120 returns the rows whose MEETING_ID
     * is below 120.
     */
    private List<JzhListBean> getReceiveJzhMeetingListFromDb(int FromNotifyJzhId, int pageSize) {


        ReceiveNotice_Table tb = new ReceiveNotice_Table(getApplicationContext());

        String sql;
        if (FromNotifyJzhId == 0) {
            sql = "select MEETING_ID,MEETING_TYPE,MANAGER_ACCOUNT_ID,MANAGER_NAME,MANAGER_IMAGE_URL,MEETING_DESCRIPTION,BEGIN_OR_END_TIME,MEETING_STATUS,UNREAD_MESSAGE_COUNT,MEETING_MEMBER_COUNT,MEETING_JOIN_COUNT"
                    + " from " + JzhListPageTable.T_NAME
                    + " order by MEETING_ID desc";


        } else {
            sql = "select MEETING_ID,MEETING_TYPE,MANAGER_ACCOUNT_ID,MANAGER_NAME,MANAGER_IMAGE_URL,MEETING_DESCRIPTION,BEGIN_OR_END_TIME,MEETING_STATUS,UNREAD_MESSAGE_COUNT,MEETING_MEMBER_COUNT,MEETING_JOIN_COUNT"
                    + " from " + JzhListPageTable.T_NAME
                    + " where MEETING_ID<" + String.valueOf(FromNotifyJzhId)
                    + " order by MEETING_ID desc";
        }


        // The cursor is closed on both branches and the table afterwards; each call opens and
        // closes its own table object.
        Cursor c = tb.QueryBySQL(sql);
        List<JzhListBean> list;
        if (c.getCount() > 0) {
            list = new ArrayList<JzhListBean>();
            c.moveToFirst();

            do {
                JzhListBean item = new JzhListBean();
                item.setMeetingId(c.getString(c.getColumnIndex("MEETING_ID")));
                item.setMeetingType(c.getString(c.getColumnIndex("MEETING_TYPE")));
                item.setManagerAccountId(c.getString(c.getColumnIndex("MANAGER_ACCOUNT_ID")));
                item.setManagerName(c.getString(c.getColumnIndex("MANAGER_NAME")));
                item.setManagerImageUrl(c.getString(c.getColumnIndex("MANAGER_IMAGE_URL")));
                item.setMeetingDescription(c.getString(c.getColumnIndex("MEETING_DESCRIPTION")));
                item.setBeginOrEndTime(c.getString(c.getColumnIndex("BEGIN_OR_END_TIME")));
                item.setMeetingStatus(c.getInt(c.getColumnIndex("MEETING_STATUS")));
                item.setUnReadMessageCount(c.getInt(c.getColumnIndex("UNREAD_MESSAGE_COUNT")));
                item.setMeetingMemberCount(c.getInt(c.getColumnIndex("MEETING_MEMBER_COUNT")));
                item.setMeetingJoinCount(c.getInt(c.getColumnIndex("MEETING_JOIN_COUNT")));

                list.add(item);
                YBTLog.d("ybt", item.toString());

            } while (c.moveToNext());

            c.close();
        } else {
            list = null;
            c.close();
        }

        tb.closeDb();

        return list;
    }


    /**
     * Inserts one meeting unless a row with the same MEETING_ID already exists. An existing row is
     * left as it was, so later server data for that id does not overwrite it. A null cursor from
     * the lookup skips the meeting without writing.
     */
    private void writeJzhMeetingToDb(JzhListPageTable tb, JzhListBean meeting_item) {

        Cursor c = tb.QueryBy("MEETING_ID", meeting_item.getMeetingId());
        if (c == null) {
            return;
        }

        // only insert meetings not yet stored
        if (c.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("MEETING_ID", meeting_item.getMeetingId());
            values.put("MEETING_TYPE", meeting_item.getMeetingType());
            values.put("MANAGER_ACCOUNT_ID", meeting_item.getManagerAccountId());
            values.put("MANAGER_NAME", meeting_item.getManagerName());
            values.put("MANAGER_IMAGE_URL", meeting_item.getManagerImageUrl());
            values.put("MEETING_DESCRIPTION", meeting_item.getMeetingDescription());
            values.put("BEGIN_OR_END_TIME", meeting_item.getBeginOrEndTime());
            values.put("MEETING_STATUS", meeting_item.getMeetingStatus());
            values.put("UNREAD_MESSAGE_COUNT", meeting_item.getUnReadMessageCount());
            values.put("MEETING_MEMBER_COUNT", meeting_item.getMeetingMemberCount());
            values.put("MEETING_JOIN_COUNT", meeting_item.getMeetingJoinCount());
            tb.insert(values);
        }
        c.close();


    }

    /**
     * One table object serves every item in the list and is closed after the loop.
     */
    private void writeJzhMeetingListToDb(List<JzhListBean> JzhMeetingList) {
        JzhListPageTable tb = new JzhListPageTable(getApplicationContext());

        for (JzhListBean meetingItem : JzhMeetingList) {
            writeJzhMeetingToDb(tb, meetingItem);
        }

        tb.closeDb();

    }


    /**
     * Returns as soon as the request is sent. The task stays DOING until one of the callbacks
     * changes its status.
     */
    private void GetJzhListFromNet(int direction, int FromJzhMeetingId, int pageSize, JzhListTask task) {

        // GETLISTID is the only call id that onSuccessResult handles. The task is the tag, so both
        // callbacks can find it again.
        YBT_JzhGetListRequest request = new YBT_JzhGetListRequest(this, GETLISTID,
                String.valueOf(FromJzhMeetingId), pageSize, 1, direction);

        request.setIcallback(this);
        request.setTag(task);
        request.sendRequest("post", false);


    }


    /**
     * Carries a result and its task to nhandle inside a single Message.
     */
    public static class MsgObj {
        Object result;
        JzhListTask task;
    }


    /**
     * Call id stamped on list requests; onSuccessResult ignores results with any other id.
     */
    public final int GETLISTID = 1;
    public final int GETSENDLISTID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStartResult(int callid, Object tag) {

    }

    /**
     * Keeps the highest meeting id seen so far in LastFlushJzhMeetingId_Table by taking the larger
     * of the first stored row and every id in the result. For example, a stored 40 with result ids
     * "37" and "52" stores 52. With no stored row and an empty meeting list, 0 is inserted.
     * Meeting ids must parse as integers, or Integer.parseInt throws.
     */
    public void setJzhLastFlushMeetingId(YBT_JzhGetListResult result) {

        if (result.result == null) {
            return;
        }
        if (result.result.meetingList == null) {
            return;
        }

        int dbJzhMeetingId = 0;
        boolean dbisnull = true;

        LastFlushJzhMeetingId_Table tb = new LastFlushJzhMeetingId_Table(getApplicationContext());
        Cursor c = tb.Query();
        if (c.getCount() > 0) {
            c.moveToFirst();
            dbJzhMeetingId = c.getInt(c.getColumnIndex(LastFlushJzhMeetingId_Table.LAST_FLUSH_MEETING_ID));
            dbisnull = false;
        }
        c.close();

        for (YBT_JzhGetListResult.JzhListItemStruct item : result.result.meetingList) {
            int int_meetingId = Integer.parseInt(item.meetingId);
            if (int_meetingId > dbJzhMeetingId) {
                dbJzhMeetingId = int_meetingId;
            }
        }
        ContentValues value = new ContentValues();
        value.put(LastFlushJzhMeetingId_Table.LAST_FLUSH_MEETING_ID, dbJzhMeetingId);
        // Inserts only when the table was empty; otherwise the stored value is updated.
        if (dbisnull) {
            tb.insert(value);
        } else {
            tb.update(LastFlushJzhMeetingId_Table.LAST_FLUSH_MEETING_ID, dbJzhMeetingId);
        }

        tb.closeDb();
    }

    /**
     * The result is cast without a check, so a GETLISTID call must come back as a
     * YBT_JzhGetListResult. The last-flush id is saved before the listener hears of the page. The
     * converted list, which may be null, is sent to nhandle under the task's own id.
     */
    @Override
    public void onSuccessResult(HttpResultBase result) {
        if (result.getCallid() == GETLISTID) {

            YBT_JzhGetListResult re = (YBT_JzhGetListResult) result;

            setJzhLastFlushMeetingId(re);

            JzhListTask task = (JzhListTask) result.getTag();
            Message msg = nhandle.obtainMessage();
            msg.what = task.getTaskId();
            JzhListModel.MsgObj obj = new JzhListModel.MsgObj();

            obj.task = task;
            obj.result = initReceiveJzhListFromNetFormatToDbFormat(re);

            msg.obj = obj;
            nhandle.sendMessage(msg);

        }


    }

    /**
     * Marks the task FAIL whatever the call id. The poll loop retries it on a later pass while
     * repeat is above 0 and removes it otherwise.
     */
    @Override
    public void onFailResult(HttpResultBase result) {

        JzhListTask task = (JzhListTask) result.getTag();
        task.setTaskStatus(JzhListTask.Status.FAIL);
    }


    @Override
    public void onStopResult(int callid, Object tag) {

    }

    /**
     * Each pass holds the allTask lock and acts on each task by status, then sleeps 200 ms outside
     * the lock so newTask can add work. Tasks in DOING match no branch and stay in the list until
     * a callback or nhandle changes their status.
     */
    @Override
    public void run() {
        while (isRun == true) {
            synchronized (allTask) {
            Iterator<JzhListTask> iter = allTask.iterator();
            // If either caught exception is thrown, the rest of this pass is abandoned and the
            // remaining tasks wait for the next pass.
            try {
                while (iter.hasNext()) {
                    JzhListTask task = iter.next();
                    // 对成功项移除
                    if (task.getTaskStatus() == JzhListTask.Status.SUCCESS) {

                        iter.remove();
                        continue;
                    }
                    if (task.getTaskStatus() == JzhListTask.Status.READY) {
                        // 对准备好的进行执行
                        doTask(task);
                        continue;
                    }
                    // repeat starts at 2 and each database or network read attempt lowers it by
                    // one. A failing read task therefore gets two attempts in total, for example 2
                    // to 1, fail, retry, 1 to 0, fail, removed.
                    if (task.getTaskStatus() == JzhListTask.Status.FAIL && task.repeat > 0) {
                        // 对失败且可重试的重新执行
                        doTask(task);
                        continue;
                    }
                    if (task.getTaskStatus() == JzhListTask.Status.FAIL && task.repeat <= 0) {
                        // 对重试次数用完的删除

                        iter.remove();
                    }

                }

            } catch (NoSuchElementException | ConcurrentModificationException e) {

            }
            }

            try {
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

    /**
     * Clearing isRun stops the loop after its current pass. The 200 ms wait matches the loop's
     * sleep, so the thread normally sees the flag before the service finishes tearing down.
     */
    @Override
    public void onDestroy() {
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
     * Maps the server's meeting items to JzhListBean objects. It returns null when the result, its
     * body or its list is null, and an empty list for an empty one. theme becomes the description
     * and beginTime the begin-or-end time. status, memberCount and joinCount must be integer
     * strings, or Integer.parseInt throws. The unread count is not set here.
     */
    public List<JzhListBean> initReceiveJzhListFromNetFormatToDbFormat(YBT_JzhGetListResult re) {
        List<JzhListBean> listret = null;

        if (re == null) {
            return listret;
        }
        if (re.result == null) {
            return listret;
        }
        if (re.result.meetingList == null) {
            return listret;
        }

        listret = new ArrayList<JzhListBean>();


        for (YBT_JzhGetListResult.JzhListItemStruct meeting_item : re.result.meetingList) {

            JzhListBean item = new JzhListBean();
            item.setMeetingId(meeting_item.meetingId);
            item.setManagerAccountId(meeting_item.managerAccoutId);
            item.setManagerImageUrl(meeting_item.managerAccountUrl);
            item.setManagerName(meeting_item.managerName);
            item.setMeetingDescription(meeting_item.theme);

            item.setBeginOrEndTime(meeting_item.beginTime);

            item.setMeetingStatus(Integer.parseInt(meeting_item.status));
            item.setMeetingType(meeting_item.meetingType);
            item.setMeetingMemberCount(Integer.parseInt(meeting_item.memberCount));
            item.setMeetingJoinCount(Integer.parseInt(meeting_item.joinCount));

            listret.add(item);
        }
        return listret;
    }


    /**
     * Runs one task on the poll thread while the allTask lock is held. Each branch first sets the
     * task to DOING so later passes skip it, and the two read branches also use up one repeat
     * attempt.
     */
    public void doTask(JzhListTask task) {
        if (task == null) {
            return;
        }
        Message msg;
        switch (task.getTaskId()) {
            case JzhListTask.GetJzhListFromDb: {
                msg = nhandle.obtainMessage();
                msg.what = task.getTaskId();
                task.setTaskStatus(JzhListTask.Status.DOING);
                task.repeat--;
                // The params must hold Integer values under "fromId" and "pageSize"; a missing key
                // makes the unboxing throw a NullPointerException.
                HashMap param = task.getTaskParams();
                int beginId = (Integer) param.get("fromId");
                int pageSize = (Integer) param.get("pageSize");

                List<JzhListBean> noticelist = getReceiveJzhMeetingListFromDb(beginId, pageSize);


                MsgObj obj = new MsgObj();
                obj.result = noticelist;
                obj.task = task;
                msg.obj = obj;
                nhandle.sendMessage(msg);


                break;
            }

            case JzhListTask.GetJzhListFromNet: {


                msg = nhandle.obtainMessage();
                msg.what = task.getTaskId();
                task.setTaskStatus(JzhListTask.Status.DOING);
                task.repeat--;
                HashMap param = task.getTaskParams();
                int beginId = (Integer) param.get("fromId");
                int pageSize = (Integer) param.get("pageSize");
                // The network read also needs an Integer under "direction".
                int direction = (Integer) param.get("direction");

                // result is delivered through onSuccessResult / onFailResult
                GetJzhListFromNet(direction, beginId, pageSize, task);


                break;
            }

            case JzhListTask.SetJzhListToDb: {
                msg = nhandle.obtainMessage();
                msg.what = task.getTaskId();
                task.setTaskStatus(JzhListTask.Status.DOING);

                // The list to write is read from "JzhMeetingList", and the listener receives the
                // string "ok" once the writes return.
                HashMap temp = task.getTaskParams();
                writeJzhMeetingListToDb((List<JzhListBean>) (temp.get("JzhMeetingList")));


                MsgObj obj = new MsgObj();
                obj.result = "ok";
                obj.task = task;
                msg.obj = obj;
                nhandle.sendMessage(msg);
                break;
            }

        }
    }

    /**
     * isRun is set before the thread check so a restarted loop does not exit at once. A thread
     * that is still alive is reused rather than started a second time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JzhListModel.isRun = true;
        if (pollThread == null || !pollThread.isAlive()) {
            pollThread = new Thread(this);
            pollThread.start();
        }
        YBTLog.d("ybt", "家长会接收服务启动");
        return super.onStartCommand(intent, flags, startId);
    }
}
