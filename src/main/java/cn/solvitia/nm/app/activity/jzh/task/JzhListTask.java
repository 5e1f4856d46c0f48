/*
 * Holds one unit of work for JzhListModel: the operation to run (one of the id constants), its
 * parameters, the listener that receives the result, a retry budget and a status. A task starts
 * READY so the poll loop runs it once it is queued. Every status change is reported straight to
 * the listener.
 */
package cn.solvitia.nm.app.activity.jzh.task;

import android.content.Context;

import java.util.HashMap;

public class JzhListTask {

    public static final int GetJzhListFromDb = 1;
    public static final int GetJzhListFromNet = 2;
    public static final int GetNextJzhListFromDb = 3;
    public static final int GetNextJzhListFromNet = 4;
    public static final int SetJzhListToDb = 5;


    private int TaskId;
    private Context ctx;
    private IJzhListInterface from;

    private HashMap taskParams;
    public enum Status {
        READY,
        DOING,
        SUCCESS,
        FAIL;
    }

    /**
     * Attempts left. JzhListModel lowers it on each read attempt and drops a failed task once it
     * reaches 0.
     */
    public int repeat = 2;

    private Status taskStatus = Status.READY;

    private Object tag;


    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int TaskId) {
        this.TaskId = TaskId;
    }


    public HashMap getTaskParams() {
        return taskParams;
    }

    public void setTaskParams(HashMap taskParams) {
        this.taskParams = taskParams;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public IJzhListInterface getFrom() {
        return from;
    }

    public void setFrom(IJzhListInterface from) {
        this.from = from;
    }

    public Status getTaskStatus() {
        return taskStatus;
    }

    /**
     * from must be set before any status change, because the listener is called on every set, on
     * whichever thread makes the change.
     */
    public void setTaskStatus(Status taskStatus) {
        this.taskStatus = taskStatus;
        from.onTaskStatusChanged(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
