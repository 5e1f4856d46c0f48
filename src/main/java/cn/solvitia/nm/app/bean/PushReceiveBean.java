package cn.solvitia.nm.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of a chat push (pushType 2 = one-to-one, 3 = group, 6 = public-account XML). msgType: 1 text,
 * 2 voice, 3 image, 4 notice, 5 location, 6 article. Voice and image carry their file in
 * fileInfo[0] (fileUrl; fileParam = voice length in seconds). createdate is in ms.
 */
public class PushReceiveBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pushType;
	private String id;
	private String fromUid;
	private String fromUname;
	private String groupId;
	private String groupName;
	/** 0 固定群, 1 自定义群 */
	private String groupType;
	private String msgType;
	private String msgContent;
	private List<FileInfo> fileInfo;
	private String createdate;
	/** 图文消息(pushType 6)的标题, shown in the conversation list */
	public String title;

	public static class FileInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String fileUrl;
		public String fileParam;
	}

	public String getPushType() {
		return pushType;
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

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public List<FileInfo> getFileInfo() {
		return fileInfo;
	}

	public String getCreatedate() {
		return createdate;
	}
}
