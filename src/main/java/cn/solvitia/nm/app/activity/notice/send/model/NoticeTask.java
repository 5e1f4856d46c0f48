/*
 * Holds one notice to send: its content, recipients, upload list, collected file ids and retry
 * count, plus a status that NoticeModel moves between READY, DOING, SUCCESS and FAIL. Status reads
 * and writes pass through a one-permit semaphore, and each write may notify the
 * ISendNoticeInterface listener.
 */
package cn.solvitia.nm.app.activity.notice.send.model;

import android.content.Context;

import cn.solvitia.nm.app.bean.PhoneBookGroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NoticeTask {

	public enum Status {
		READY, UPLOADSUCCESS, UPLOADFAIL, DOING, SUCCESS, FAIL
	}

	/**
	 * 发送公告的默认重发次数
	 */
	public static int config_repeatNum = 2;


	/**
	 * Listener told about status changes; it must be set before the first setTaskStatus call,
	 * which calls it directly.
	 */
	private ISendNoticeInterface from;

	private Context ctx;

	/**
	 * 公告主发送类型
	 */
	private int msgType;

	/**
	 * 公告发送的来源类型
	 */
	private int msgSrcType;

	/**
	 * 易班通中的公告ID
	 */
	public String YBTMsgId;

	/**
	 * 校信通的公告id
	 */
	public String XXTMsgId;

	/**
	 * 需要发送给校信通的公告内容
	 */
	public String SendToXXTContent;

	/**
	 * 公告的标题
	 */
	private String singName;

	/**
	 * 需要上传的文件列表
	 */
	private List<String> needUpList = null;

	/**
	 * 已经发送了的文件的序列
	 */
	private int sendSer = 0;

	/**
	 * 是否是转发
	 */
	public boolean bIsTransmitMsg = false;

	/**
	 * 发送的文件列表id列表
	 */
	private ArrayList<String> fileIds;

	/**
	 * 选择的发送的目标用户
	 */

	private List<PhoneBookGroupBean> phoneBook;

	/**
	 * 发送失败的错误说明
	 */
	private String ErrorMsg;

	/**
	 * 信息内容
	 */
	private String msgContent;

	/**
	 * 该任务的完成状态
	 */
	private Status taskStatus = Status.READY;
	
	Object tag;

	/**
	 * 控制taskStatus读取与设置的互斥信号量
	 */
	public Semaphore semp = new Semaphore(1);

	/**
	 * 任务的默认重发次数
	 */
	public int repeat = config_repeatNum;

	/**
	 * 任务类型标志符
	 */
	public int type = 0;

	/**
	 * 录音长度
	 */
	private long voiceLength = 0L;

	/**
	 * 公告id
	 */
	private String sourceId;

	public ISendNoticeInterface getFrom() {
		return from;
	}

	public void setFrom(ISendNoticeInterface from) {
		this.from = from;
	}

	public void setTaskStatus(Status taskStatus) {

		// Only the assignment holds the permit; the listener is called after the release.
		try {
			semp.acquire();
			this.taskStatus = taskStatus;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			semp.release();
		}

		// DOING reaches the listener only while repeat equals config_repeatNum, and FAIL only once
		// repeat is 0. Example with 2: the first DOING at repeat 2 notifies and repeat drops to 1;
		// a fail at 1 is silent, the retry's DOING at 1 is silent and repeat drops to 0, and the
		// next fail notifies. READY and SUCCESS always notify.
		if (taskStatus == Status.DOING)// 第一发送状态为doing时，通知
		{
			if (repeat == config_repeatNum)
				from.onTaskStatusChanged(this);
		} else if (taskStatus != Status.FAIL)
			// 非事件状态为fail，要通知
			from.onTaskStatusChanged(this);
		else {
			// 事件状态为fail时,仅当repeat为0时才通知
			if (taskStatus == Status.FAIL && repeat <= 0)
				from.onTaskStatusChanged(this);
		}
	}

	public Status getTaskStatus() {

		// Returns null only if the wait for the permit is interrupted.
		Status ret = null;
		try {
			semp.acquire();
			ret = this.taskStatus;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			semp.release();
		}

		return ret;
	}

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getSingName() {
		return singName;
	}

	public void setSingName(String singName) {
		this.singName = singName;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgSrcType() {
		return msgSrcType;
	}

	public void setMsgSrcType(int msgSrcType) {
		this.msgSrcType = msgSrcType;
	}

	public List<String> getNeedUpList() {
		return needUpList;
	}

	public void setNeedUpList(List<String> needUpList) {
		this.needUpList = needUpList;
	}

	/**
	 * The list is created on first use, so a task without attachments keeps a null list, which
	 * doTask treats as nothing to upload.
	 */
	public void addNeedUpList(String path) {
		if (needUpList == null)
			needUpList = new ArrayList<String>();
		needUpList.add(path);
	}

	public int getSendSer() {
		return sendSer;
	}

	/**
	 * Index of the next needUpList entry getNextValidUpPath examines; every failure path in
	 * NoticeModel sets it back to 0.
	 */
	public void setSendSer(int sendSer) {
		this.sendSer = sendSer;
	}

	public ArrayList<String> getFileIds() {
		return fileIds;
	}

	public void setFileIds(ArrayList<String> fileIds) {
		this.fileIds = fileIds;
	}

	public void addFileIds(String fileid) {
		if (fileIds == null)
			fileIds = new ArrayList<String>();
		fileIds.add(fileid);
	}

	public void resetfileIds() {
		// Empties and drops the list, so getFileIds returns null until the next addFileIds starts
		// a fresh one.
		if (fileIds != null) {
			fileIds.removeAll(fileIds);
			fileIds = null;
		}
	}

	public List<PhoneBookGroupBean> getPhoneBook() {
		return phoneBook;
	}

	public void setPhoneBook(List<PhoneBookGroupBean> phoneBook) {
		this.phoneBook = phoneBook;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public long getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(long voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

}
