package cn.solvitia.nm.app.activity.jzh.bean;

import cn.solvitia.nm.app.bean.BaseBean;

import java.util.List;

/**
 * Meeting chat message pushed with pushType "12" (Gson target). msgType: 1 text, 2 voice, 3 image,
 * 4 notice, 5 location, 6 forwarded article; voice and image carry their file in fileInfo.
 */
public class PushJzhMeetingMsgReceiveBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 推送发起人帐号id */
	private String pushAccountId;
	/** 消息id */
	private String id;
	/** 发送人帐号id */
	private String fromUid;
	/** 发送人名字 */
	private String fromUname;
	/** 发送人身份类型 */
	private String personType;
	/** 会议id */
	private String meetingId;
	private String msgType;
	private String msgContent;
	/** 发送时间(毫秒) */
	private String createdate;
	private List<FileInfo> fileInfo;

	public static class FileInfo extends BaseBean {
		private static final long serialVersionUID = 1L;
		public String fileUrl;
		/** 语音秒数 */
		public String fileParam;
	}

	public String getPushAccountId() {
		return pushAccountId;
	}

	public String getId() {
		return id;
	}

	public String getFromUid() {
		return fromUid;
	}

	public String getFromUname() {
		return fromUname;
	}

	public String getPersonType() {
		return personType;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getCreatedate() {
		return createdate;
	}

	public List<FileInfo> getFileInfo() {
		return fileInfo;
	}
}
