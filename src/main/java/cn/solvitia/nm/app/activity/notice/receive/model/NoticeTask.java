/*
 * Describes one queued notice job: a type id from the constants below, a parameter map read by
 * doTask, a status the service's poll loop acts on, a retry budget, and the owner that receives
 * results and status notices.
 */
package cn.solvitia.nm.app.activity.notice.receive.model;

import android.content.Context;

import java.util.HashMap;

//通知执行任务，包含了执行过程中的从网络，数据库读取
public class NoticeTask{
	public static final int GetNoticeFromDb =1;
	public static final int GetNoticeFromNet= 2;
	public static final int GetNextNoticeFromDb= 3;
	public static final int GetNextNoticeFromNet= 4;
	public static final int SetNoticeToDb = 5;  //将notice写入db
	public static final int GetSendNoticeFromDb = 6;
	public static final int GetSendNoticeFromNet = 7;
	public static final int SetSendNoticeToDb = 8; //send notice 写入 db
	
	public enum Status{READY,DOING,SUCCESS,FAIL};
	
	private int TaskId;
	private Context ctx;
	/**
	 * Attempts left: read tasks decrement it per attempt, and a FAIL task is retried only while it
	 * is above 0.
	 */
	public int repeat=2;
	private INoticeInterface from;
	private HashMap taskParams;
	private Status taskStatus = Status.READY;
	private Object tag;
	
	public int getTaskId() {
		return TaskId;
	}
	public void setTaskId(int taskId) {
		TaskId = taskId;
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
	public INoticeInterface getFrom() {
		return from;
	}
	public void setFrom(INoticeInterface from) {
		this.from = from;
	}
	public Status getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(Status taskStatus) {
		this.taskStatus = taskStatus;
		// Every status change notifies the owner, so from must be set before the task is queued.
		from.onTaskStatusChanged(this);
	}
	public Object getTag() {
		return tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	
}
