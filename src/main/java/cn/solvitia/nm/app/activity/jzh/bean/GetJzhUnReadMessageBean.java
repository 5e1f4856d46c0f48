/*
 * Holds one page of a meeting's unread messages as read from JSON: a result code, the total page
 * count and the messages. Each message carries sender, receiver, mode, type, content, send time
 * and attached files. Every value is kept as a string and exposed through getters only, with no
 * checks on its contents.
 */
package cn.solvitia.nm.app.activity.jzh.bean;

import cn.solvitia.nm.app.bean.BaseBean;

import java.util.List;

/**
 * One page of a meeting's unread messages (API_GETJZHUNREADMESSAGE, Gson target). msgType: 1 text,
 * 2 voice, 3 image, 5 location; voice and image carry their file in fileInfo.
 */
public class GetJzhUnReadMessageBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	private String resultCode;
	/** 总页数 */
	private String totalPage;
	/**
	 * Gson leaves this null when the JSON has no msgList, so callers must handle null as well as
	 * an empty list.
	 */
	private List<JzhUnReadMessageBean> msgList;

	public String getResultCode() {
		return resultCode;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<JzhUnReadMessageBean> getMsgList() {
		return msgList;
	}

	public static class JzhUnReadMessageBean extends BaseBean {

		private static final long serialVersionUID = 1L;

		private String meetingMsgId;
		private String meetingId;
		private String fromAccountId;
		private String fromAccountName;
		private String fromAccountUserType;
		private String toAccountId;
		/** "1" 回复, "2" 普通 */
		private String mode;
		/**
		 * Kept as text, so compare it with string codes such as "1" or "3" and not as a number.
		 */
		private String msgType;
		private String msgContent;
		/** 发送时间(毫秒) */
		private String sendTime;
		private List<FileInfo> fileInfo;

		public String getMeetingMsgId() {
			return meetingMsgId;
		}

		public String getMeetingId() {
			return meetingId;
		}

		public String getFromAccountId() {
			return fromAccountId;
		}

		public String getFromAccountName() {
			return fromAccountName;
		}

		public String getFromAccountUserType() {
			return fromAccountUserType;
		}

		public String getToAccountId() {
			return toAccountId;
		}

		public String getMode() {
			return mode;
		}

		public String getMsgType() {
			return msgType;
		}

		public String getMsgContent() {
			return msgContent;
		}

		public String getSendTime() {
			return sendTime;
		}

		public List<FileInfo> getFileInfo() {
			return fileInfo;
		}
	}

	/**
	 * This type is separate from the FileInfo in PushJzhMeetingMsgReceiveBean even though the
	 * fields match, so one cannot be passed where the other is expected.
	 */
	public static class FileInfo extends BaseBean {
		private static final long serialVersionUID = 1L;
		/**
		 * Public fields are read directly; this class has no getters for them.
		 */
		public String fileUrl;
		/** 语音秒数 */
		public String fileParam;
	}
}
