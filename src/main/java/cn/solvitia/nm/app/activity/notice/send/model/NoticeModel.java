/*
 * Runs queued notice tasks in the background. newTask puts a task on a shared static list, and
 * once the service is created a worker thread polls that list every 200 ms. A task that is READY,
 * or FAIL with retries left, is marked DOING and then either uploads its attachments one at a time
 * or goes straight to the notice request. Each upload reply is posted through sendFileHandle to
 * start the next upload, and when no path is left SendToYBT sends the notice with the collected
 * file ids. Replies set the task to SUCCESS or FAIL, and the polling loop drops tasks that
 * succeeded or have no retries left.
 */
package cn.solvitia.nm.app.activity.notice.send.model;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.XXT_SendNoticeRequest;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeRequest2;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeResult2;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileResult;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class NoticeModel extends Service implements ResultInterface, Runnable {

	/**
	 * Shared by every instance and by the static helpers; each access is synchronized on the list
	 * itself, and only the polling loop removes entries.
	 */
	private static ArrayList<NoticeTask> allTask = new ArrayList<NoticeTask>();

	/**
	 * Static run flag set by onCreate and cleared by onDestroy; the polling loop checks it
	 * together with the per-instance stopped flag.
	 */
	public static volatile boolean isRun = false;

	private volatile boolean stopped = false;

	/**
	 * Call ids matched against getCallid() in the callbacks; on success only the upload and
	 * pre-send ids are handled, and other replies are ignored.
	 */
	public final int CallId_UpLoadFile = 1;
	public final int CallId_SendYBTPre = 2;
	public final int CallId_SendXXT = 3;
	public final int CallId_SendYBTConfirm = 4;

	public final int Handle_UpLoadFile = 1;

	public static void newTask(NoticeTask task) {
		synchronized (allTask) {
			allTask.add(task);
		}
	}

	public NoticeModel() {

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {

		if (result.getCallid() == CallId_UpLoadFile) {

			onSendFileResult((YBT_UpLoadFileResult) result);
		} else if (result.getCallid() == CallId_SendYBTPre) {
			onSendYBTPreResult((YBT_SendNoticeResult2) result);
		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {

		// The tag carries the task the request was sent for; on each failure its file ids are
		// dropped and sendSer returns to 0, so a retry uploads the whole list again from the
		// start.
		HttpFailResult fail = (HttpFailResult) result;
		String errmsg = fail.getError();
		NoticeTask task = (NoticeTask) result.getTag();

		if (result.getCallid() == CallId_UpLoadFile) {
			errmsg = "上传文件错误：" + errmsg;
			task.resetfileIds();
			task.setSendSer(0);
			task.setErrorMsg(errmsg);
		} else if (result.getCallid() == CallId_SendYBTPre) {
			errmsg = "公告发送错误：" + errmsg;
			task.resetfileIds();
			task.setSendSer(0);
			task.setErrorMsg(errmsg);
		} else {
			task.resetfileIds();
			task.setSendSer(0);
			errmsg = "发送公告未知错误";
			task.setErrorMsg(errmsg);
		}

		// FAIL reaches the task's listener only when no retries remain, as decided in
		// NoticeTask.setTaskStatus.
		if (task != null)
			task.setTaskStatus(NoticeTask.Status.FAIL);

	}

	@Override
	public void onStartResult(int callid, Object tag) {

	}

	@Override
	public void onStopResult(int callid, Object tag) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		// Each round holds the list lock, so newTask and hasTaskDoing wait for it to finish; DOING
		// tasks are left alone while their requests are in flight.
		while (isRun && !stopped) {
			synchronized (allTask) {
			Iterator<NoticeTask> iter = allTask.iterator();
			try {
			for (; iter.hasNext();) {
				NoticeTask task = iter.next();
				if (task.getTaskStatus() == NoticeTask.Status.SUCCESS) {
					iter.remove();
				} else if (task.getTaskStatus() == NoticeTask.Status.READY)
					doTask(task);
				else if (task.getTaskStatus() == NoticeTask.Status.FAIL && task.repeat > 0) {
					// 如果需要重新发送，重发
					doTask(task);
				} else if (task.getTaskStatus() == NoticeTask.Status.FAIL && task.repeat <= 0) {
					// 如果不需要重发,从任务队列移除
					iter.remove();
				}
			}
			} catch (ConcurrentModificationException e) {
				// the list changed meanwhile: the next round goes on from the start
			}
			}
			// The pause runs outside the lock so newTask can add tasks between rounds; an
			// interrupt only prints the trace and the loop goes on.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * DOING is set before repeat is decremented, so the listener hears DOING only on the first
	 * attempt; a task with a null or empty upload list skips uploading.
	 */
	public void doTask(NoticeTask task) {
		if (task != null) {
			task.setTaskStatus(NoticeTask.Status.DOING);
			task.repeat--;
			// 发送请求
			List<String> uplist = task.getNeedUpList();
			if (uplist == null || uplist.size() <= 0) {
				// 无需上传文件
				SendToYBT(task);
			} else
				UpLoadFile(task);
		}

	}

	/**
	 * 上传文件，并记录fileid，把fileid回填到task中
	 * 
	 * @param task
	 */
	public void UpLoadFile(NoticeTask task) {

		// A null path means every entry was uploaded or was already a server file, so the notice
		// is sent with the ids gathered so far.
		String upPath = getNextValidUpPath(task);
		if (upPath == null) {
			SendToYBT(task);
		} else {
			// Picture paths get type "1" and others "3", but a task with a voice length uses "2"
			// and passes that length as the extra parameter.
			String fileType = "1";
			if (!FileUtils.isPic(upPath)) {
				fileType = "3";
			}
			String param = "";
			if (task.getVoiceLength() > 0) {
				param = Long.toString(task.getVoiceLength());
				fileType = "2";
			}
			YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,
					CallId_UpLoadFile, upPath, fileType,
					FileUtils.getFileName(upPath), "1", param);
			request.setTag(task);
			request.setIcallback(this);
			request.sendRequest("post", false);
		}

	}

	/**
	 * 发送给易班通
	 * 
	 * @param task
	 */
	public void SendToYBT(NoticeTask task) {

		// The reply arrives at onSendYBTPreResult or onFailResult under CallId_SendYBTPre, with
		// this task as its tag.
		YBT_SendNoticeRequest2 request = new YBT_SendNoticeRequest2(this,
				CallId_SendYBTPre, UserMethod.getLoginUser(this).Web_id,
				task.getPhoneBook(), task.type,
				task.getMsgSrcType(), task.getMsgContent(),
				task.getSingName(), task.getFileIds(), task.getSourceId());
		request.setIcallback(this);
		request.setTag(task);
		request.sendRequest("post", false);
	}

	public void onSendFileResult(YBT_UpLoadFileResult result) {

		NoticeTask task = (NoticeTask) result.getTag();
		// Code "1" records the new id and posts the task to sendFileHandle, which calls UpLoadFile
		// for the next path; any other code resets upload progress and fails the attempt.
		if (result.datas.resultCode.equals("1")) {
			// 上传成功
			String id = new String(result.datas.fileId);
			task.addFileIds(id);
			Message msg = sendFileHandle.obtainMessage();
			msg.what = Handle_UpLoadFile;
			msg.obj = task;
			sendFileHandle.sendMessage(msg);
		} else {
			task.resetfileIds();
			task.setSendSer(0);
			task.setErrorMsg("文件上传失败");
			task.setTaskStatus(NoticeTask.Status.FAIL);
		}
	}

	public void onSendYBTPreResult(YBT_SendNoticeResult2 result) {
		NoticeTask task = (NoticeTask) result.getTag();
		// Any code other than 1 fails the attempt with the server's message; on success the
		// returned notice id is kept in YBTMsgId.
		if (result.datas.resultCode != 1) {
			task.setErrorMsg(result.datas.resultMsg);
			task.setTaskStatus(NoticeTask.Status.FAIL);
		} else {
			task.YBTMsgId = result.datas.notifyMsgId;
			task.setTaskStatus(NoticeTask.Status.SUCCESS);
		}

	}

	/**
	 * 获取发送的目标用户的类型
	 * 
	 * @param task
	 * @return
	 */
	public String getDestUserType(NoticeTask task) {
		String destUserType = XXT_SendNoticeRequest.UserType_Parent;
		List<PhoneBookGroupBean> phoneBook = task.getPhoneBook();
		// The first selected class or unit group decides: class gives the parent type, unit the
		// teacher type; with neither, the parent default stays.
		for (PhoneBookGroupBean group : phoneBook) {
			// 只只考虑选中的组
			if (group.selectFlag == 0)
				continue;
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				destUserType = XXT_SendNoticeRequest.UserType_Parent;
				break;
			} else if (group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT) {
				destUserType = XXT_SendNoticeRequest.UserType_Teacher;
				break;
			}
		}
		return destUserType;
	}

	/**
	 * 返回下一步尚未发送的文件路径，如果为null,说明都发送完毕
	 * 
	 * @param task
	 * @return 返回上传的文件的路径
	 */
	public String getNextValidUpPath(NoticeTask task) {
		String filePath = null;
		List<String> uplist = task.getNeedUpList();
		int count = uplist.size();
		int id = task.getSendSer();
		if (id >= count)
			filePath = null;
		else {
			filePath = uplist.get(id);
			// Skips entries that need no upload, which isVaidpath turns into file ids, then leaves
			// sendSer one past the returned path. Example: list [server path ending
			// getFile.do?fileId=7, b.jpg] with sendSer 0 adds id 7, returns b.jpg and sets sendSer
			// to 2; the next call sees 2 >= 2 and returns null.
			while (!isVaidpath(task, filePath)) {
				if (id < count)
					id++;
				else
					break;
				if (id < count) {
					filePath = uplist.get(id);
					task.setSendSer(id);
				} else
					break;
			}

			if (id >= count)
				filePath = null;
			else
				task.setSendSer(id + 1);
		}
		return filePath;
	}

	/**
	 * 判断路径是否需要上传，如果不需要上传返回false,并且完善task中的fileids数据
	 * 
	 * @param task
	 * @param path
	 * @return
	 */
	public boolean isVaidpath(NoticeTask task, String path) {

		// Null or empty paths return false, so getNextValidUpPath skips them.
		if (path == null || path.length() <= 0)
			return false;

		// A server file is not uploaded again: the text after '?' is split at '=', and when the
		// name is fileId the value is added to the task's ids, e.g. "?fileId=42" adds "42".
		if (isYBTNetFile(path)) {
			String[] ary = path.split("\\?");
			if (ary != null) {
				String[] ids = ary[1].split("=");
				String cname = ids[0];
				String cvalue = ids[1];
				if (cname != null && cname.equals("fileId") && cvalue != null) {
					task.addFileIds(cvalue);
				}
			}
			return false;
		}
		return true;

	}

	/**
	 * 是否为易班通中的文件
	 * 
	 * @param path
	 * @return
	 */
	public boolean isYBTNetFile(String path) {
		return path.contains("getFile.do");
	}

	/**
	 * The no-argument Handler runs messages on the looper of the thread that creates the service,
	 * not on the polling thread.
	 */
	public Handler sendFileHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Handle_UpLoadFile:
				NoticeTask task = (NoticeTask) msg.obj;
				UpLoadFile(task);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 判断当前是否有任务再执行
	 * 
	 * @return
	 */
	public static boolean hasTaskDoing() {
		// A task counts as busy while DOING or while FAIL with retries left, since the polling
		// loop will send it again; READY tasks do not count.
		boolean ret = false;
		synchronized (allTask) {
		for (NoticeTask task : allTask) {
			if (task.getTaskStatus() == NoticeTask.Status.DOING) {
				ret = true;
				break;
			} else if (task.getTaskStatus() == NoticeTask.Status.FAIL && task.repeat > 0) {
				ret = true;
				break;
			}
		}
		}
		return ret;
	}

	@Override
	public void onCreate() {
		isRun = true;
		// Each onCreate starts a new polling thread, and isRun is set first so its initial loop
		// check passes.
		new Thread(this).start();
		YBTLog.d("ybt-service", "公告发送服务启动");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		YBTLog.d("ybt-service", "公告发送服务结束");
		// Clearing both flags ends the polling loop at its next check, after the current round and
		// sleep.
		isRun = false;
		stopped = true;
		stopSelf();
		super.onDestroy();
	}

}
